/*
 * Serializable Gson model of one traffic plan with price, plan and label strings; it is
 * serializable so that TopUpPayment, which holds one, can be serialized.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrafficItem implements Serializable {
    @SerializedName("price")
    private String price;
    @SerializedName("plan")
    private String plan;
    @SerializedName("label")
    private String label;

    public String getPrice() {
        return price;
    }

    public String getPlan() {
        return plan;
    }

    public String getLabel() {
        return label;
    }
}
