/*
 * Shows the bill payment screen for the ChargePayment carried in its intent, with the toolbar and
 * container from BaseActivity.
 */
package ir.quavilin.sesoot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ir.quavilin.sesoot.fragment.payment.BillPaymentFragment;
import ir.quavilin.sesoot.g.payment.ChargePayment;
import ir.quavilin.sesoot.res.AppResources.IdRes;

/**
 * Opened from the notification of a bill SMS: pays the bill it carries.
 */
public class NotificationsActivity extends BaseActivity {

    public static Intent createIntent(Context context, ChargePayment payment) {
        return new Intent(context, NotificationsActivity.class).putExtra("payment", payment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores the payment fragment itself, so adding it
        // again would show two.
        if (savedInstanceState == null) {
            // Null if the intent has no "payment" extra; it is passed on unchanged.
            ChargePayment payment = (ChargePayment) getIntent().getSerializableExtra("payment");
            getSupportFragmentManager().beginTransaction()
                    .add(IdRes.container, BillPaymentFragment.newInstance(payment))
                    .commit();
        }
    }
}
