/*
 * Lists the payable services, each with a numeric id, a text resource and a logo resource from
 * AppResources. getType turns a stored id back into a constant. getTypeId and getOperator derive a
 * charge or package subtype and a mobile operator from the constant itself.
 */
package ir.quavilin.sesoot.model;

import ir.quavilin.sesoot.res.AppResources.DrawableRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.Operator;

public enum ServiceType {

    CHARGE_MCI(1, StringRes.t_mci_normal, DrawableRes.ic_mci),
    CHARGE_MTN_NORMAL(2, StringRes.t_mtn_normal, DrawableRes.ic_mtn),
    CHARGE_MTN_AMAZING(3, StringRes.t_mtn_amazing, DrawableRes.ic_mtn),
    CHARGE_RIGHTEl_NORMAL(4, StringRes.t_rightel_normal, DrawableRes.ic_rightel),
    CHARGE_RIGHTEl_AMAZING(5, StringRes.t_rightel_amazing, DrawableRes.ic_rightel),
    BILL_WATER(6, StringRes.bill_type_water, DrawableRes.ic_waterbill),
    BILL_GAS(7, StringRes.bill_type_gas, DrawableRes.ic_gazbill),
    BILL_ELECTRIC(8, StringRes.bill_type_electric, DrawableRes.ic_elcbill),
    BILL_PHONE(9, StringRes.bill_type_phone, DrawableRes.ic_tellbill),
    BILL_MOBILE(10, StringRes.bill_type_mobile, DrawableRes.ic_mci),
    BILL_MUNICIPAL(11, StringRes.bill_type_municipal, DrawableRes.ic_shahrdaribill),
    BILL_TICKET(12, StringRes.bill_type_ticket, DrawableRes.ic_najabill),
    BILL_SOCIAL_SECURITY(13, StringRes.t_social_security, DrawableRes.ic_socialsecurity),
    PACKAGE_LTE(14, StringRes.lte, DrawableRes.ic_mtn),
    PACKAGE_GPRS(15, StringRes.gprs, DrawableRes.ic_mtn),
    IPAY(16, StringRes.ipay, DrawableRes.ic_ipay),
    TRAFFIC(17, StringRes.buy_traffic, DrawableRes.ic_traffic);

    /**
     * id is the number that Transaction persists; textId and logoId are resource values returned
     * by getText and getLogo.
     */
    private int id;
    private int textId;
    private int logoId;

    private ServiceType(int id, int textId, int logoId) {
        this.id = id;
        this.textId = textId;
        this.logoId = logoId;
    }

    /**
     * Scans every constant for an equal id, so getType(3) yields CHARGE_MTN_AMAZING; an id outside
     * 1 to 17 throws RuntimeException.
     */
    public static ServiceType getType(int id) {
        for (ServiceType type : values()) {
            if (type.getId() == id)
                return type;
        }
        throw new RuntimeException("no such type with id: " + id);
    }

    public int getLogo() {
        return logoId;
    }

    public int getText() {
        return textId;
    }

    // 0 normal, 1 amazing, 2 GPRS, 3 LTE
    public int getTypeId() {
        switch (this) {
            case CHARGE_MTN_AMAZING:
            case CHARGE_RIGHTEl_AMAZING:
                return 1;
            case PACKAGE_GPRS:
                return 2;
            case PACKAGE_LTE:
                return 3;
        }

        // Every other constant falls through to 0, including the normal charges, the bills, IPAY
        // and TRAFFIC.
        return 0;
    }

    public int getId() {
        return id;
    }

    /**
     * Only the charge and package constants map to an operator, and the GPRS and LTE packages both
     * count as MTN.
     */
    public Operator getOperator() {
        switch (this) {
            case CHARGE_MTN_NORMAL:
            case CHARGE_MTN_AMAZING:
            case PACKAGE_GPRS:
            case PACKAGE_LTE:
                return Operator.MTN;

            case CHARGE_RIGHTEl_NORMAL:
            case CHARGE_RIGHTEl_AMAZING:
                return Operator.RIGHTEL;

            case CHARGE_MCI:
                return Operator.MCI;
        }

        // Reached for the bills, IPAY and TRAFFIC, including BILL_MOBILE despite its MCI logo, so
        // callers must ask this only of charge or package types.
        throw new RuntimeException("this type '" + this + "' has no operator");
    }
}
