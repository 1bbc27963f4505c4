/*
 * Collects a 13-character bill id and a payment id, typed or filled from a one-dimensional barcode
 * scan, checks them, and on success opens BillPaymentFragment with a ChargePayment built from both
 * fields. The confirm handler runs its checks in a fixed order: errors already shown, then field
 * lengths, then a four-character code inside the bill id. Only after all of them pass does
 * goToPayment look up a BillProvider and a price. The scan path fills both fields from
 * onActivityResult, and the user then confirms through the same checks.
 */
package ir.quavilin.sesoot.fragment.payment2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.fragment.payment.FragmentIntentIntegrator;
import ir.quavilin.sesoot.fragment.payment.BillPaymentFragment;
import ir.quavilin.sesoot.g.payment.ChargePayment;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.util.BillProvider;

public class TicketFragment extends BaseFragment {

    private RelativeLayout scannerLayout;
    private EditText ticketIdEdit;
    private EditText paymentIdEdit;

    public static TicketFragment newInstance() {
        return new TicketFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button confirmBtn = (Button) view.findViewById(AppResources.IdRes.b_continue);
        scannerLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.scanner);
        ticketIdEdit = (EditText) view.findViewById(AppResources.IdRes.et_ticket_id);
        paymentIdEdit = (EditText) view.findViewById(AppResources.IdRes.et_payment_id);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If either field already shows an error, a click does nothing at all, so the
                // earlier error stays visible.
                if (ticketIdEdit.getError() != null && ticketIdEdit.getError().length() > 0) {
                    return;
                }

                if (paymentIdEdit.getError() != null && paymentIdEdit.getError().length() > 0) {
                    return;
                }

                // Each failed check sets an error on its own field and stops, so at most one field
                // is flagged per click.
                if (ticketIdEdit.getText().length() != 13) {
                    ticketIdEdit.setError(getString(AppResources.StringRes.invalid_bill_id));
                    return;
                }

                if (paymentIdEdit.getText().length() < 6) {
                    paymentIdEdit.setError(getString(AppResources.StringRes.invalid_pay_id));
                    return;
                }

                String ticketId = ticketIdEdit.getText().toString();
                // Takes the four characters at indexes 8 to 11, which the length check above keeps
                // in range; for example "1234567800195" gives "0019", which is accepted.
                String ticketCode = ticketId.substring(8, 12);
                if (
                        ticketCode.equals("0019") ||
                                ticketCode.equals("0029")
                        ) {
                    goToPayment();

                } else {
                    // A bill id of the right length but with any other code is flagged with the
                    // same invalid-bill message as a wrong length.
                    ticketIdEdit.setError(getString(AppResources.StringRes.invalid_bill_id));
                }
            }
        });


        scannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The integrator is built around this fragment, and the scan is limited to
                // one-dimensional barcode formats.
                IntentIntegrator integrator = FragmentIntentIntegrator.forSupportFragment(TicketFragment.this);
                integrator.initiateScan(IntentIntegrator.ONE_D_CODE_TYPES);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The library returns null for results that did not come from a scan, so other activity
        // results leave the fields untouched.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            String result = scanResult.getContents();
            // A scan is used only when it is exactly 26 characters: 13 for the bill id and 13
            // digits for the payment id.
            if (TextUtils.isEmpty(result) || result.length() != 26 || !TextUtils.isDigitsOnly(result.substring(13)))
                return;

            // The bill id is kept exactly as scanned, zeros included; only the payment id is
            // normalised below.
            String ticketId = result.substring(0, 13);
            // Parsing as a long drops the payment id's leading zeros, so "0000001234567" becomes
            // "1234567".
            String paymentId = String.valueOf(Long.parseLong(result.substring(13)));

            // Filling the fields does not submit them; the confirm checks still apply, so
            // "0000000012345" becomes "12345", which has five characters and fails the minimum of
            // six.
            ticketIdEdit.setText(ticketId);
            paymentIdEdit.setText(paymentId);
        }

    }

    @Override
    public void pushTitle(String title) {
        // The title argument is ignored and the ticket string is always pushed instead.
        super.pushTitle(getString(AppResources.StringRes.ticket));
    }

    private void goToPayment() {
        // If no provider matches the bill id, nothing happens and no error is shown.
        BillProvider billProvider = BillProvider.getBillProvider(ticketIdEdit.getText().toString());
        if (billProvider != null) {

            // The price is derived from the payment id by BillProvider, and both ids are passed on
            // as the raw field text.
            ChargePayment payment = new ChargePayment(
                    BillProvider.getPriceFromPayId(paymentIdEdit.getText().toString()),
                    ticketIdEdit.getText().toString(),
                    paymentIdEdit.getText().toString(),
                    billProvider.getType());

            // The payment screen is added on top in the container rather than replacing this form,
            // and the back-stack entry lets Back return to the filled-in form.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(AppResources.IdRes.container, BillPaymentFragment.newInstance(payment))
                    .addToBackStack("")
                    .commit();

        }
    }
}
