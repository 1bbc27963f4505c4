/*
 * Reschedules the repeating check through CheckReceiver on any broadcast it receives, without
 * looking at the intent's action.
 */
package ir.quavilin.sesoot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    scheduleCheck(context);
  }

  public static void scheduleCheck(Context context) {
    CheckReceiver.scheduleCheck(context);
  }
}
