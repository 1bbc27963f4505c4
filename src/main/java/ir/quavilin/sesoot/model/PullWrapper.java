/*
 * A Gson wrapper whose "pull" field holds one PushNotification.
 */
package ir.quavilin.sesoot.model;

import com.google.gson.annotations.SerializedName;

public class PullWrapper {

    @SerializedName("pull")
    private PushNotification pull;

    public PushNotification getPull() {
        return pull;
    }
}
