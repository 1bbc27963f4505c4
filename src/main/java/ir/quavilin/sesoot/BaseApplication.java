/*
 * Application base class that publishes a static Context, runs one-time data migrations on upgrade
 * and then starts font setup and the boot-time check schedule. onCreate fixes the order: context
 * first, then the Sugar ORM setup in super.onCreate, then migration, which reads and saves ORM
 * records.
 */
package ir.quavilin.sesoot;

import android.content.Context;
import android.content.SharedPreferences;

import com.orm.SugarApp;

import ir.quavilin.rtlizer.RtlListener;
import ir.quavilin.rtlizer.RtlUtils;
import ir.quavilin.sesoot.model.Card;
import ir.quavilin.sesoot.model.DeviceInfo;
import ir.quavilin.sesoot.model.Transaction;
import ir.quavilin.sesoot.receiver.BootReceiver;
import ir.quavilin.util.Prefs;
import ir.quavilin.webservice.WebserviceRequest;

public abstract class BaseApplication extends SugarApp implements RtlListener {
    private static Context appContext;

    /**
     * Throws until onCreate has run, so callers must not use it from static initializers that run
     * before the application object is created.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            throw new RuntimeException("context cant be null");
        }

        return appContext;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so that code run during the framework and ORM setup can
        // already call getAppContext.
        appContext = this;
        super.onCreate();

        migrateData();

        RtlUtils.initialise("fonts/yekan.ttf", this);
        BootReceiver.scheduleCheck(this);
    }

    /**
     * Compares the version stored in preferences with the running version and applies each step
     * whose condition matches; nothing happens when the version is unchanged or lower.
     */
    private void migrateData() {
        SharedPreferences preferences = Prefs.getPreferences(this);
        int versionCode = preferences.getInt("FIX_LATEST_VERSION", 0);
        int newVersionCode = DeviceInfo.getInstance().getVersionCode();

        if (newVersionCode > versionCode) {
            // The new version is recorded before the steps run, so a step that throws is not
            // retried on the next start.
            Prefs.getEditor(this).putInt("FIX_LATEST_VERSION", newVersionCode).apply();

            // Exact match: an upgrade from 14 straight to 16 never deletes this database.
            if (newVersionCode == 15) {
                deleteDatabase("SepCharge.db");
            }

            if (newVersionCode == 17 || newVersionCode == 19) {
                WebserviceRequest.getSharedRequestQueue().getCache().clear();
            }

            // stored card numbers are replaced by their masked form
            if (versionCode <= 19 && newVersionCode >= 20) {
                for (Transaction transaction : Transaction.listAll(Transaction.class)) {
                    transaction.setCardNumber(Card.parse(transaction.getCardNumber()).getMaskedNumber());
                    transaction.save();
                }
            }
        }
    }
}
