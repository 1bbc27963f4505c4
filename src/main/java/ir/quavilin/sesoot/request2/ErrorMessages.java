package ir.quavilin.sesoot.request2;

import android.text.TextUtils;

import com.a.a.u;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.resources.AppResources;
import ir.quavilin.webservice.WebserviceManager;

/**
 * Turns a request error into text the user can read.
 */
public class ErrorMessages {
    public static String getErrorMessage(u error) {
        return getErrorMessage(error, null);
    }

    public static String getErrorMessage(u error, String alternative) {
        String errorMassage = com.a.a.a.c_2.a(error);
        // The library message comes first. Without one, the fallback is no-internet, then the
        // alternative, then a fixed server-error string.
        if (TextUtils.isEmpty(errorMassage)) {
            if (!WebserviceManager.isNetworkAvailable())
                errorMassage =BaseApplication.getAppContext().getString(AppResources.string.noInternet);
            else {
                if (TextUtils.isEmpty(alternative))
                    errorMassage = "خطای سرور.";
                else
                    errorMassage = alternative;
            }
        }
        return errorMassage;
    }
}
