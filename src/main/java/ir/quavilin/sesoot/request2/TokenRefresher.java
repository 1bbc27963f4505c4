/*
 * Stores the access token in preferences and runs one token refresh at a time. Requests that need
 * a new token are queued, one refreshtoken call is sent with the user's cell number, and its
 * outcome either runs every queued request again or passes the error to each request's own
 * callback. The singleton keeps the refreshing flag and the queue between these calls.
 */
package ir.quavilin.sesoot.request2;

import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ResponseListener;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.util.Prefs;
import ir.quavilin.webservice.WebserviceRequest;

import java.util.ArrayList;

public class TokenRefresher implements ResponseListener<Boolean>{
    private static final String TOKEN_KEY = "AT";
    private static TokenRefresher instance;
    private boolean refreshing;
    private ArrayList<WebserviceRequest> pendingRequests = new ArrayList<>();

    private TokenRefresher() {
    }

    /**
     * Creates the single instance on first use, so the queue and flag are shared by all callers.
     */
    public static TokenRefresher getInstance() {
        if (instance == null)
            instance = new TokenRefresher();
        return instance;
    }

    /**
     * A null token is ignored and the stored one is kept.
     */
    public static void saveAccessToken(String token) {
        if (token != null)
            Prefs.getEditor(BaseApplication.getAppContext()).putString(TOKEN_KEY, token).apply();
    }

    /**
     * Returns null until a token has been saved under TOKEN_KEY.
     */
    public static String getAccessToken() {
        SharedPreferences pref = Prefs.getPreferences(BaseApplication.getAppContext());
        return pref.getString(TOKEN_KEY, null);
    }

    // Queues the request and starts a single token refresh if none is running
    public void enqueue(WebserviceRequest request) {
        pendingRequests.add(request);
        // While a refresh is in progress, later requests only join the queue and are handled by
        // that same reply instead of starting another refresh.
        if (!refreshing) {
            refreshing = true;
            sendRefresh();
        }
    }

    private void sendRefresh() {
        User user = User.getInstance();
        WebserviceRequest request = new WebserviceRequest<>(ApiEndpoints.refreshToken, this);
        request.addParam("cell_number", user.getCellNumber());
        request.setShowErrors(false);
        // Volley's IMMEDIATE priority lets the refresh go ahead of requests of lower priority.
        request.setPriority(Request.Priority.IMMEDIATE);
        request.execute();
    }

    @Override
    public void onResponse(Boolean response) {
        // The Boolean reply is not checked, so false still re-runs the queue; the new token is not
        // read here.
        for (WebserviceRequest pendingRequest : pendingRequests) {
            pendingRequest.execute();
        }
        pendingRequests.clear();
        // Reset only after the queue is emptied, so the next enqueue starts a new refresh.
        refreshing = false;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        for (WebserviceRequest pendingRequest : pendingRequests) {
            // Each queued request gets the refresh error through its own callback and is not
            // executed.
            pendingRequest.getCallback().onErrorResponse(error);
        }
        pendingRequests.clear();
        refreshing = false;
    }
}
