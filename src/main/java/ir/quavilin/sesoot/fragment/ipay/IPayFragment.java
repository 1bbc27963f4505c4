/*
 * Pays via iPay by scanning a QR code with the ZXing integrator and turning its text into an
 * IPayRequest. Continue starts the scan through FragmentIntentIntegrator, so the result comes back
 * to this fragment's onActivityResult. There, the text after the last '/' is split on ';'.
 * Payloads with fewer than three fields show an error dialog; otherwise the first three fields go
 * to the payment screen.
 */
package ir.quavilin.sesoot.fragment.ipay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.dialog.TitledDialog;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.fragment.payment.FragmentIntentIntegrator;
import ir.quavilin.sesoot.fragment.payment.IPayPaymentFragments;
import ir.quavilin.sesoot.g.payment.IPayRequest;

public class IPayFragment extends BaseFragment {
    public static IPayFragment newInstance() {
        return new IPayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_ipay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View continueButton = view.findViewById(AppResources.IdRes.b_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The integrator is built for this fragment so that the scan result is delivered
                // to this fragment rather than only to the activity.
                IntentIntegrator integrator = FragmentIntentIntegrator.forSupportFragment(IPayFragment.this);
                integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that do not belong to the scanner, and
        // those are ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
            // An empty result, such as a cancelled scan, does nothing.
            if (!TextUtils.isEmpty(contents)) {
                // the payload after the last '/' holds ';'-separated fields
                int lastIndexOfSlash = contents.lastIndexOf('/');
                // Without a '/', lastIndexOf gives -1 and the whole text is used. "x/a;b;c" gives
                // "a;b;c" and three fields. "a;b;" gives only two fields, because split drops
                // trailing empty strings, so it is rejected.
                String justData = contents.substring(lastIndexOfSlash + 1);
                String[] splittedData = justData.split(";");
                if (splittedData.length < 3) {
                    TitledDialog.show(getFragmentManager(), getString(AppResources.StringRes.wrongIPay_qr), getString(AppResources.StringRes.ipay));

                } else {
                    // The constructor takes the second field, then the first, then the third; any
                    // fields after the third are ignored.
                    IPayRequest iPayRequest = new IPayRequest(splittedData[1], splittedData[0], splittedData[2]);
                    navigateTo(IPayPaymentFragments.newInstance(iPayRequest), "");
                }
            }
        }
    }

    @Override
    public void pushTitle(String title) {
        // The incoming title is ignored, and the ipay string is always pushed.
        super.pushTitle(getString(AppResources.StringRes.ipay));
    }
}
