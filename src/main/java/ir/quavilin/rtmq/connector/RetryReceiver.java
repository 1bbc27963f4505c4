/*
 * Alarm receiver for scheduled retries: the data string names the endpoint to retry, while a null
 * intent or empty data starts the whole connector instead.
 */
package ir.quavilin.rtmq.connector;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

public class RetryReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getDataString())) {
            RtmqConnector.getInstance().start();
        } else {
            RtmqConnector.getInstance().retry(intent.getDataString());
        }
    }
}
