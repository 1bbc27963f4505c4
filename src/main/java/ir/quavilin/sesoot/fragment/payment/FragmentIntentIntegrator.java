package ir.quavilin.sesoot.fragment.payment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Scanner launcher for a support fragment: the scan result comes back to the fragment's
 * onActivityResult.
 */
public class FragmentIntentIntegrator extends IntentIntegrator {
    private final Fragment fragment;

    private FragmentIntentIntegrator(Fragment fragment) {
        // The fragment must be attached; getActivity is null before then.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public static FragmentIntentIntegrator forSupportFragment(Fragment fragment) {
        return new FragmentIntentIntegrator(fragment);
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        // The result must reach IntentIntegrator.parseActivityResult from the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, code);
    }
}
