/*
 * Runs the sync on the service's background worker for each start, then releases the wake lock
 * taken by enqueueCheck's wakeful start.
 */
package ir.quavilin.sesoot.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import ir.quavilin.sesoot.request.SyncManager;

public class CheckService extends IntentService {

  public CheckService() {
    super("CheckService");

  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // The lock is released only after sync returns, keeping the device awake for the whole run.
    SyncManager.getInstance().sync();
    // Release the wake lock provided by the BroadcastReceiver.
    WakefulBroadcastReceiver.completeWakefulIntent(intent);
  }


  public static void enqueueCheck(Context context) {
    WakefulBroadcastReceiver.startWakefulService(context, new Intent(context, CheckService.class));
  }
}
