/*
 * Turns a Volley error into text for the user, preferring the message that EnvelopeError extracts
 * from the error.
 */
package ir.quavilin.sesoot.request2;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.EnvelopeError;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.webservice.WebserviceManager;

public class ErrorMessages {
    public static String getErrorMessage(VolleyError error) {
        return getErrorMessageOrDefault(error, null);
    }

    /**
     * Falls back in this order: the extracted message, then the no-internet string when the
     * network is unavailable, then the caller's alternative, then a fixed Persian server error
     * text if the alternative is null or empty. getErrorMessage passes null, so when the network
     * is up it goes straight to that fixed text.
     */
    public static String getErrorMessageOrDefault(VolleyError error, String alternative) {
        String errorMessage = EnvelopeError.getErrorMessage(error);
        if (TextUtils.isEmpty(errorMessage)) {
            if (!WebserviceManager.isNetworkAvailable())
                errorMessage =BaseApplication.getAppContext().getString(AppResources.StringRes.noInternet);
            else {
                if (TextUtils.isEmpty(alternative))
                    errorMessage = "خطای سرور.";
                else
                    errorMessage = alternative;
            }
        }
        return errorMessage;
    }
}
