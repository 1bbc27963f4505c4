/*
 * Gson model of the card list reply, adding the saved cards and an internet payment flag to
 * BaseResponse.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

import ir.quavilin.sesoot.model.Card;

import java.util.ArrayList;

public class CardsResponse extends BaseResponse {
    @SerializedName("cards")
    public ArrayList<Card> cards;
    @SerializedName("internet_payment")
    public boolean internetPayment;
}
