/*
 * Gson model of the tariff reply, holding data bundle tariffs, grouped 3G tariffs, traffic plans,
 * a share message and one charge tariff list for each of three operators. getChargeLabels and
 * getCharges both choose among the three charge lists by Operator, and getChargeLabels maps the
 * chosen list to labels through TariffItem.extractLabels.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

import ir.quavilin.sesoot.model.Message;
import ir.quavilin.sesoot.util.Operator;

import java.util.ArrayList;
import java.util.List;

public class OperatorData {
    @SerializedName("mtn_gprs")
    private ArrayList<TariffItem> mtnGprs;

    @SerializedName("mtn_3g")
    private ArrayList<TariffGroup> mtn3g;

    @SerializedName("traffic")
    private ArrayList<TrafficItem> traffic;

    @SerializedName("share")
    private Message share;

    @SerializedName("charge_mci")
    private ArrayList<TariffItem> chargeMci;
    @SerializedName("charge_mtn")
    private ArrayList<TariffItem> chargeMtn;
    @SerializedName("charge_rightel")
    private ArrayList<TariffItem> chargeRightel;

    public ArrayList<TariffItem> getMtnGprs() {
        return mtnGprs;
    }

    public ArrayList<TariffGroup> getMtn3g() {
        return mtn3g;
    }

    public ArrayList<TrafficItem> getTraffic() {
        return traffic;
    }

    public Message getShare() {
        return share;
    }

    /**
     * An operator other than MCI, MTN or RIGHTEL leaves the switch and throws; a null operator
     * throws NullPointerException at the switch itself. If the chosen list was missing from the
     * JSON, extractLabels receives null and throws.
     */
    public List<String> getChargeLabels(Operator operator) {
        switch (operator) {

            case MCI:
                return TariffItem.extractLabels(chargeMci);
            case MTN:
                return TariffItem.extractLabels(chargeMtn);
            case RIGHTEL:
                return TariffItem.extractLabels(chargeRightel);
        }
        throw new RuntimeException("No Such Operator");
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by a caller show up here;
     * it is null if the JSON key was missing.
     */
    public List<TariffItem> getCharges(Operator operator) {
        switch (operator) {
            case MCI:
                return chargeMci;
            case MTN:
                return chargeMtn;
            case RIGHTEL:
                return chargeRightel;
        }
        throw new RuntimeException("No Such Operator");
    }

    public ArrayList<TariffItem> getChargeMci() {
        return chargeMci;
    }
}
