package ir.quavilin.sesoot.util;

import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.res.AppResources.DrawableRes;

/**
 * This util Class handle some units about bill payment.
 * each operator must bind to a fixed code
 */

public enum  BillProvider {

    WATER("1",DrawableRes.ic_waterbill),
    ELECTRIC("2",DrawableRes.ic_elcbill),
    GAS("3",DrawableRes.ic_gazbill),
    PHONE("4",DrawableRes.ic_tellbill),
    MOBILE("5",DrawableRes.ic_mci),
    MUNICIPAL("6", DrawableRes.ic_shahrdaribill),
    TICKET("9",DrawableRes.ic_najabill);

    private final String providerId;
    private final int logo;

    BillProvider(String code, int logo) {
        this.providerId = code;
        this.logo = logo;
    }

    /**
     * the provider id is the second-to-last digit of the bill id.
     * returns null for ids shorter than 6 characters or with an unknown provider digit.
     */

    public static BillProvider getBillProvider(String id) {
        // Ids shorter than 6 characters never match a provider.
        if (id.length() >= 6) {
            // Takes the second-to-last character, e.g. "1234567890" gives "9", which is TICKET.
            String providerDigit = String.valueOf(id.charAt(id.length() - 2));
            for (BillProvider item : BillProvider.values()) {
                if (item.getId().equals(providerDigit))
                    return item;
            }
        }
        return null;
    }

    /**
     * check validation of bill entries
     */

    public static boolean isValidBill(String billId, String payId) {
        // Both ids must be 6 to 13 characters long, and the provider is read from billId.
        return billId.length() >= 6 && billId.length() <= 13 && payId.length() >= 6 && payId.length() <= 13 && getBillProvider(billId) != null;
    }

    /**
     * it reads the id pay and extract the amount from it.
     * the pay id is not validated here, so check its consistency and accuracy before calling this.
     */

    public static String getPriceFromPayId(String payId) {
        // Drops the last 5 digits and multiplies by 1000, e.g. "1250012345" gives "125000".
        // Non-digit text or fewer than 6 characters throws.
        return "" + Long.parseLong(payId.substring(0, payId.length() - 5)) * 1000;
    }

    public static int getBillLogo(String billId) {
        BillProvider billProvider = getBillProvider(billId);
        // Returns 0 when no provider matches.
        return billProvider == null ? 0 : billProvider.getLogo();
    }

    public String getId() {
        return providerId;
    }

    public int getLogo() {
        return logo;
    }

    public ServiceType getType() {
        switch (this){
            case WATER:
                return ServiceType.BILL_WATER;
            case ELECTRIC:
                return ServiceType.BILL_ELECTRIC;
            case GAS:
                return ServiceType.BILL_GAS;
            case PHONE:
                return ServiceType.BILL_PHONE;
            case MOBILE:
                return ServiceType.BILL_MOBILE;
            case MUNICIPAL:
                return ServiceType.BILL_MUNICIPAL;
            case TICKET:
                return ServiceType.BILL_TICKET;
        }
        // Reached only if a constant is added without a case above.
        throw new RuntimeException("this provider has no type");
    }
}
