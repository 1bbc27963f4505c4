/*
 * Fires on a repeating schedule and hands each alarm to CheckService as a wakeful start.
 */
package ir.quavilin.sesoot.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import ir.quavilin.sesoot.service.CheckService;
import ir.quavilin.util.BroadcastUtils;

public class CheckReceiver extends WakefulBroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // The wakeful path holds a wake lock while the service syncs; CheckService releases it when
    // done.
    CheckService.enqueueCheck(context);
  }

  public static void scheduleCheck(Context context) {
    // Interval of seven hours, in milliseconds.
    BroadcastUtils.scheduleRepeating(context, new Intent(context, CheckReceiver.class), "SEP_CHECK_VERSION_CODE",
        25200000);
  }
}
