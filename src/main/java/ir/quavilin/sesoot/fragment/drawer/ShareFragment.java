/*
 * Reuses PackageDataFragment's data loading to share the app: once the operator data arrives, it
 * opens the system share chooser with the share body and subject from that response.
 */
package ir.quavilin.sesoot.fragment.drawer;

import android.content.Intent;
import android.os.Bundle;

import ir.quavilin.sesoot.fragment.packages.PackageDataFragment;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.res.AppResources.StringRes;

public class ShareFragment extends PackageDataFragment {

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDataLoaded(OperatorData response) {
        // Lets the base class handle the data first, then starts the chooser.
        super.onDataLoaded(response);
        shareInfo(response);
    }

    private void shareInfo(OperatorData response) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The plain text type lets any text-sharing app appear in the chooser.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, response.getShare().body);
        intent.putExtra(Intent.EXTRA_SUBJECT, response.getShare().subject);
        startActivity(Intent.createChooser(intent,
                getResources().getString(StringRes.tell_to_friends)));
    }

    @Override
    public void pushTitle(String title) {
        super.pushTitle(getString(StringRes.tell_to_friends));
    }
}
