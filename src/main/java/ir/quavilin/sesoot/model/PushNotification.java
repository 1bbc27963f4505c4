/*
 * A Gson-filled pull message that can show itself as a system notification. It does so only when
 * its id is greater than the last shown id saved in preferences, and then saves its own id.
 * Tapping the notification opens MainActivity with an intent built from this object.
 */
package ir.quavilin.sesoot.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.google.gson.annotations.SerializedName;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.util.Prefs;

import java.io.Serializable;

public class PushNotification implements Serializable {

    @SerializedName("pull_id")
    private int pullId;
    @SerializedName("pull_title")
    private String pullTitle;
    @SerializedName("pull_description")
    private String pullDescription;

    public static int getSavedNotificationId() {
        // Defaults to 0 when nothing is saved, so any positive id counts as new the first time.
        return Prefs.getPreferences(BaseApplication.getAppContext()).getInt("NOTIFICATION_ID", 0);
    }

    public static void saveNotificationId(int id) {
        Prefs.getEditor(BaseApplication.getAppContext()).putInt("NOTIFICATION_ID", id).apply();
    }

    public void show() {
        Context context = BaseApplication.getAppContext();
        // show only if its new
        if (isNewer()) {
            // build it
            Notification notification = buildNotification(context).build();

            // send it
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed notification id, so a newer message replaces one still on screen instead of
            // adding a second.
            notificationManager.notify(99999798, notification);

            // save notification id
            saveNotificationId(pullId);
        }
    }

    public String getPullTitle() {
        return pullTitle;
    }

    public String getPullDescription() {
        return pullDescription;
    }

    private boolean isNewer() {
        return pullId > getSavedNotificationId();
    }

    private NotificationCompat.Builder buildNotification(Context context) {
        return
                new NotificationCompat.Builder(context)
                        .setSmallIcon(AppResources.DrawableRes.ic_notification)
                        .setContentTitle(pullTitle)
                        .setContentText(pullDescription)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setContentIntent(buildPendingIntent(context));
    }

    private PendingIntent buildPendingIntent(Context context) {

        // build destination intent for notification
        Intent intent = MainActivity.createIntent(context, this);

        // Needed because the activity is started from outside any activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Using the current time as the request code keeps each PendingIntent distinct instead of
        // matching and reusing an earlier one.
        return PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_IMMUTABLE);
    }
}
