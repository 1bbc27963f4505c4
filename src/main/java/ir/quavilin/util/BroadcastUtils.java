package ir.quavilin.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BroadcastUtils {
    public static boolean isRegistered(Context context, Intent intent) {
        return getExistingPendingIntent(context, intent) != null;
    }

    public static PendingIntent getExistingPendingIntent(Context context, Intent intent) {
        return getPendingIntent(context, intent, PendingIntent.FLAG_NO_CREATE);
    }

    /**
     * Request code 0 always, so intents that differ only in extras map to the same PendingIntent.
     */
    public static PendingIntent getPendingIntent(Context context, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void enableReceiver(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = intent.getComponent();
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * interval is used both as the first delay after boot-relative time and as the repeat period,
     * in milliseconds. For example, 60000 fires about a minute after boot time and then every
     * minute.
     */
    public static void scheduleRepeating(Context context, Intent intent, String versionCodeKey, int interval) {
        if (needsSchedule(context, intent, versionCodeKey)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, interval, interval,
                    getPendingIntent(context, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // The receiver component is enabled so the alarm's broadcast can be delivered.
            enableReceiver(context, intent);
            // The version scheduled for is stored, so a later upgrade is seen as a change.
            Prefs.getEditor(context).putInt(versionCodeKey, AppInfoProvider.getPackageInfo(context).versionCode).commit();
        }
    }

    /**
     * A missing preference defaults to the current code, which reads as unchanged; the first
     * install relies on the alarm not yet being registered, and scheduling stores the code. When a
     * rise is seen, it is stored so it triggers only once.
     */
    private static boolean hasVersionChanged(Context context, String versionCodeKey) {
        int versionCode = AppInfoProvider.getPackageInfo(context).versionCode;
        final boolean changed = versionCode > Prefs.getPreferences(context).getInt(versionCodeKey, versionCode);
        if (changed)
            Prefs.getEditor(context).putInt(versionCodeKey, versionCode).commit();
        return changed;
    }

    /**
     * Short-circuit: the version is checked and stored only when the alarm already exists.
     */
    public static boolean needsSchedule(Context context, Intent intent, String versionCodeKey) {
        return !isRegistered(context, intent) || hasVersionChanged(context, versionCodeKey);
    }
}
