/*
 * Sorts each incoming SMS into an activation code or a bill. A message from the listed sender that
 * matches the activation pattern is rebroadcast with the extracted code. Any other message
 * carrying a bill id and a pay id that BillProvider accepts raises a notification with the message
 * body. Tapping it opens the notifications screen with a ChargePayment built from the same two ids
 * if the user is logged in, otherwise the main screen.
 */
package ir.quavilin.sesoot.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import ir.quavilin.sesoot.activity.MainActivity;
import ir.quavilin.sesoot.activity.NotificationsActivity;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.g.payment.ChargePayment;
import ir.quavilin.sesoot.res.AppResources.DrawableRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.BillProvider;
import ir.quavilin.sesoot.util.SmsParser;

import java.util.Random;

/**
 * Broadcast receiver that handles incoming SMS messages: activation codes and bills.
 */
public class SmsMessageReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive so the notification helpers below can reach system
     * services.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        Bundle bundle = intent.getExtras();
        // Intents without extras carry no message to parse and are ignored.
        if (bundle == null) return;

        SmsParser parser = new SmsParser(bundle);
        // Only messages from these two sender forms that match the activation code pattern count as an
        // activation code; every other message is checked as a bill.
        if ((parser.getSender().equals("5550000000") || parser.getSender().equals("+985550000000"))
                && parser.matches(SmsParser.activationCodePattern())) {
            String activationCode = parser.extractActivationCode();
            // Sent as a plain broadcast; whatever waits for the code must register for this action
            // and read the ACTIVATION_CODE extra.
            Intent codeIntent = new Intent("ACTIVATION_SMS_INTENT");
            codeIntent.putExtra("ACTIVATION_CODE", activationCode);
            context.sendBroadcast(codeIntent);
        } else {
            // A bill needs all three checks to pass: a bill id, a pay id, and BillProvider
            // accepting the pair; failing any one drops the message without notice.
            if (parser.matches(SmsParser.billIdPattern())) {
                if (parser.matches(SmsParser.payIdPattern())) {
                    if (BillProvider.isValidBill(parser.extractBillId(), parser.extractPayId())) {
                        showNotification(parser);
                    }
                }
            }
        }
    }

    private void showNotification(SmsParser parser) {
        // A random id from 0 to 9999 serves both as the notification id and as the pending
        // intent's request code.
        int id = new Random().nextInt(10000);
        NotificationCompat.Builder builder = buildNotification(context, parser, id);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, notification);
    }

    private NotificationCompat.Builder buildNotification(Context context, SmsParser parser, int id) {
        // The body is shown as short text and in full through BigTextStyle; auto-cancel removes
        // the notification once tapped.
        return new NotificationCompat.Builder(context).
                setSmallIcon(DrawableRes.ic_notification)
                .setContentTitle(context.getString(StringRes.bill))
                .setContentText(parser.getBody())
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(parser.getBody()))
                .setContentIntent(buildPendingIntent(context, parser, id));
    }

    private PendingIntent buildPendingIntent(Context context, SmsParser parser, int id) {
        // The notification's id as request code gives each bill its own pending intent.
        return PendingIntent.getActivity(context, id,
                (User.getInstance().isLoggedIn() ? NotificationsActivity.createIntent(context, buildChargePayment(parser)) : MainActivity.createIntent(context)),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private ChargePayment buildChargePayment(SmsParser parser) {
        // The bill id is parsed again for the provider type and the pay id for the price; this
        // relies on getBillProvider returning a provider for any bill id that passed isValidBill.
        BillProvider provider = BillProvider.getBillProvider(parser.extractBillId());
        return new ChargePayment(BillProvider.getPriceFromPayId(parser.extractPayId()),
                parser.extractBillId(), parser.extractPayId(), provider.getType());
    }
}
