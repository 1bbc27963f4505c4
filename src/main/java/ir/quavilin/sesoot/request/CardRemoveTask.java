/*
 * Asks the server to remove one card by its id and reports the outcome through CardRemoveCallback.
 * The server's Boolean answer decides between success and error.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.webservice.WebserviceRequest;

public class CardRemoveTask extends ApiCall<String, Boolean> {

    CardRemoveCallback callback;

    public CardRemoveTask(CardRemoveCallback callback) {
        this.callback = callback;
    }

    @Override
    public WebserviceRequest<Boolean> buildRequest(String cardId, Object... conf) {
        WebserviceRequest<Boolean> request = new WebserviceRequest<>(ApiEndpoints.removeCard, this);
        request.addParam("card_id", cardId);
        return request;
    }

    @Override
    public void onResponse(String id, Boolean response) {
        // A false body, a refused removal, becomes a VolleyError with the message "False response".
        if (response) callback.onRemoveSuccess();
        else callback.onRemoveError(new VolleyError("False response"));
    }

    /**
     * Network or parse failures from Volley reach the same error hook as a false answer, so the
     * caller sees one error path.
     */
    @Override
    public void onFailure(String id, VolleyError error) {
        callback.onRemoveError(error);
    }

    public static interface CardRemoveCallback {
        void onRemoveSuccess();

        void onRemoveError(VolleyError error);
    }
}
