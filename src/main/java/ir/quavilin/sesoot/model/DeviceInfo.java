/*
 * A lazily created singleton that reads the device's ANDROID_ID, using "none" when it is empty,
 * and the app's version code once. It compares that version with a self-update record kept in
 * preferences.
 */
package ir.quavilin.sesoot.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.util.Prefs;
import ir.quavilin.webservice.VersionInfo;

public class DeviceInfo {

    private static DeviceInfo instance;
    private String androidId;
    private int versionCode;

    public DeviceInfo() {
        this.androidId = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(this.androidId)) {
            this.androidId = "none";
        }

        // Reads the version of this app's own package.
        versionCode = loadPackageInfo(BaseApplication.getAppContext()).versionCode;
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }

        return instance;
    }

    public String getAndroidId() {
        return androidId;
    }

    private PackageInfo loadPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package cannot be handled, so the checked exception becomes an
            // unchecked one.
            throw new RuntimeException("getting packageInfo of Sep shouldn't throw PackageNotFoundException");
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public VersionInfo checkSelfUpdate() {
        VersionInfo info = null;

        // Returns update info only if the stored version is above the installed one and a URL is
        // stored; installed 40 with stored 42 and a URL gives info, while stored 40 or an empty
        // URL gives null.
        int lastVersion = Prefs.getPreferences(BaseApplication.getAppContext()).getInt("LAST_SELF_UPDATE_VERSION", 0);
        if (lastVersion > versionCode) {
            info = new VersionInfo();
            info.force = Prefs.getPreferences(BaseApplication.getAppContext()).getBoolean("LAST_SELF_UPDATE_FORCE",false);
            info.versionCode = lastVersion;
            info.url = Prefs.getPreferences(BaseApplication.getAppContext()).getString("LAST_SELF_UPDATE_URL","");

            if (TextUtils.isEmpty(info.url)) {
                info = null;
            }
        }

        return info;
    }
}
