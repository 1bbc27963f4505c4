/*
 * Serializable Gson model of one tariff, with description, price, label and third-party value all
 * held as strings, plus a helper that lists labels.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TariffItem implements Serializable {
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private String price;
    @SerializedName("label")
    private String label;
    @SerializedName("third_party")
    private String thirdParty;


    /**
     * Keeps labels in the same order as the items, so each label's position matches its item; null
     * labels are kept, and a null list throws NullPointerException.
     */
    public static List<String> extractLabels(List<TariffItem> items) {
        List<String> labels = new ArrayList<>();
        for (TariffItem item : items) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public String getThirdParty() {
        return thirdParty;
    }

}
