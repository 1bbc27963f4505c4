/*
 * Gson model of the mobile bill reply, giving the bill id, pay id and amount of both the mid-term
 * and the final-term bill as strings. The fields are public and also have getters, so both ways
 * read the same value, and a key missing from the JSON leaves its field null.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

public class TermBill extends BaseResponse {
    @SerializedName("mid_term_bill_id")
    public String midTermBillId;
    @SerializedName("mid_term_pay_id")
    public String midTermPayId;
    @SerializedName("mid_term_amount")
    public String midTermAmount;
    @SerializedName("final_term_bill_id")
    public String finalTermBillId;
    @SerializedName("final_term_pay_id")
    public String finalTermPayId;
    @SerializedName("final_term_amount")
    public String finalTermAmount;

    public String getMidTermBillId() {
        return midTermBillId;
    }

    public String getMidTermPayId() {
        return midTermPayId;
    }

    public String getMidTermAmount() {
        return midTermAmount;
    }

    public String getFinalTermBillId() {
        return finalTermBillId;
    }

    public String getFinalTermPayId() {
        return finalTermPayId;
    }

    public String getFinalTermAmount() {
        return finalTermAmount;
    }
}
