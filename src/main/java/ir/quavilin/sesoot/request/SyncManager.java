/*
 * Pulls the latest push notification from the check endpoint, sending the id of the last one
 * saved, and shows any notification returned. sync blocks its calling thread on a RequestGate
 * until onResponse or onErrorResponse opens it, so a sync ends only after the server answers or
 * fails. syncing marks the time in between.
 */
package ir.quavilin.sesoot.request;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ResponseListener;
import ir.quavilin.sesoot.request2.ApiEndpoints;
import ir.quavilin.sesoot.model.PullWrapper;
import ir.quavilin.sesoot.model.PushNotification;
import ir.quavilin.util.RequestGate;
import ir.quavilin.webservice.WebserviceRequest;

public class SyncManager implements ResponseListener<PullWrapper> {

    private static SyncManager INSTANCE = new SyncManager();
    private boolean syncing;
    private RequestGate syncRequest;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Because this method is synchronized, a second caller waits for the first sync to return
     * before it enters.
     */
    public synchronized void sync() {
        if (syncing && syncRequest != null) syncRequest.block();
        else {
            syncing = true;
            syncRequest = new RequestGate(true);
            WebserviceRequest<PullWrapper> request = new WebserviceRequest<>(ApiEndpoints.check,
                    this);
            request.addParam("last_pull_id", PushNotification.getSavedNotificationId());
            request.execute();
            // waits until one of the callbacks opens the gate
            syncRequest.block();
            syncRequest = null;
        }

    }

    @Override
    public void onResponse(PullWrapper response) {
        // A response without a pull shows nothing but still opens the gate, releasing the waiting
        // sync.
        PushNotification notification = response.getPull();
        if (notification != null) notification.show();
        syncRequest.open();
        syncing = false;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        syncRequest.open();
        syncing = false;
    }
}
