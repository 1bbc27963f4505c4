/*
 * Collects a services bill's bill id and payment id, either typed in or read from a scanned
 * one-dimensional barcode, and opens the payment screen for them. The continue button checks both
 * fields in turn and stops at the first one that fails. It then looks up the provider from the
 * bill id and builds a ChargePayment whose price comes from the payment id. A scan launched from
 * the scanner view returns through onActivityResult, which splits the code into the two ids and
 * only fills the inputs. The user still has to press continue.
 */
package ir.quavilin.sesoot.fragment.bill;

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

public class ServicesBillFragment extends BaseFragment {

    EditText billIdInput, paymentIdInput;
    Button continueButton;
    RelativeLayout scannerLayout;

    public static ServicesBillFragment newInstance() {
        return new ServicesBillFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_bill_services, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        billIdInput = (EditText) view.findViewById(AppResources.IdRes.et_bill_id);
        paymentIdInput = (EditText) view.findViewById(AppResources.IdRes.et_payment_id);
        scannerLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.scanner);
        continueButton = (Button) view.findViewById(AppResources.IdRes.b_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any error already shown on either field blocks continuing, even if the text has
                // changed since, because nothing in this click handler clears those errors.
                if ((billIdInput.getError() != null && billIdInput.getError().length() > 0) ||
                        (paymentIdInput.getError() != null && paymentIdInput.getError().length() > 0))
                    return;

                // Both ids need at least 6 characters. The bill id is checked first, so when both
                // are short only the bill id field shows an error.
                if (billIdInput.getText().length() < 6) {
                    billIdInput.setError(getString(AppResources.StringRes.invalid_bill_id));
                    return;
                }
                if (paymentIdInput.getText().length() < 6) {
                    paymentIdInput.setError(getString(AppResources.StringRes.invalid_pay_id));
                    return;
                }

                BillProvider provider = BillProvider.getBillProvider(billIdInput.getText().toString());
                // A bill id that maps to no provider gets the same message as a bill id that is
                // too short.
                if (provider == null) {
                    billIdInput.setError(getString(AppResources.StringRes.invalid_bill_id));
                    return;
                }

                // Built the same way as MobileBillFragment.setBillInfo: the price comes from the
                // payment id and the type from the provider.
                ChargePayment payment = new ChargePayment(BillProvider.getPriceFromPayId(paymentIdInput.getText().toString())
                        , billIdInput.getText().toString(), paymentIdInput.getText().toString(), provider.getType());
                ServicesBillFragment.this.navigateTo(BillPaymentFragment.newInstance(payment), "");
            }
        });
        scannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the integrator for this fragment routes the scan result to this
                // fragment's onActivityResult, and ONE_D_CODE_TYPES limits scanning to
                // one-dimensional barcodes.
                IntentIntegrator integrator = FragmentIntentIntegrator.forSupportFragment(ServicesBillFragment.this);
                integrator.initiateScan(IntentIntegrator.ONE_D_CODE_TYPES);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null for results that did not come from the scan request, so
        // other activity results are skipped.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scan != null) {
            String code = scan.getContents();
            // An empty scan content, such as a cancelled scan, leaves both fields untouched.
            if (!TextUtils.isEmpty(code)) {
                // Scans of any length other than 26, or with a payment id that is not all digits,
                // are dropped with no message.
                if (code.length() != 26 || !TextUtils.isDigitsOnly(code.substring(13))) return;
                // the first 13 characters hold the bill id, the rest the payment id
                String billid = code.substring(0, 13);
                // Parsing as a long removes leading zeros from the payment id, e.g.
                // "0000012345000" becomes "12345000".
                String paymentid = String.valueOf(Long.parseLong(code.substring(13)));
                // Thirteen digits always fit in a long, so parseLong cannot overflow here. The
                // bill id is not parsed and keeps its leading zeros.
                billIdInput.setText(billid);
                paymentIdInput.setText(paymentid);
            }
        }
    }

    /**
     * Ignores the text passed in and always pushes the services title.
     */
    @Override
    public void pushTitle(String text) {
        super.pushTitle(getString(AppResources.StringRes.services));
    }
}
