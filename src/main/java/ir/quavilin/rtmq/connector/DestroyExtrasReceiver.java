/*
 * Alarm receiver that calls disconnect() on the RtmqConnector instance when the alarm RtmqService
 * sets for its extra connections fires.
 */
package ir.quavilin.rtmq.connector;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class DestroyExtrasReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RtmqConnector.getInstance().disconnect();
    }
}
