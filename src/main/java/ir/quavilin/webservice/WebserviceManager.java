/*
 * Holds the app-wide context and the WebserviceListener set by initialize, which also hands the
 * RequestQueue to WebserviceRequest. getListener throws until initialize has run.
 */
package ir.quavilin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;

public class WebserviceManager {
    private static Context appContext;
    private static WebserviceListener listener;

    public static void initialize(Context appContext, RequestQueue requestQueue, WebserviceListener listener) {
        // Only the first call with a non-null listener takes effect; later calls are ignored even
        // when they pass different values.
        if (WebserviceManager.listener == null) {
            WebserviceManager.listener = listener;
            WebserviceManager.appContext = appContext;
            WebserviceRequest.setRequestQueue(requestQueue);
        }
    }

    public static boolean isNetworkAvailable() {
        // Reads appContext, so initialize has to run first.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static WebserviceListener getListener() {
        if (listener == null)
            throw new RuntimeException("the webservice listener is not set, call setWebserviceListener() in application onCreate()");
        return listener;
    }
}
