package ir.quavilin.sesoot.model;

import com.google.gson.a.c_2;

/**
 * Wrapper for a JSON object whose "pull" field holds a notification.
 */
public class PullWrapper {

    @c_2(a = "pull")
    private PushNotification pull;

    public PushNotification getPull() {
        return pull;
    }
}
