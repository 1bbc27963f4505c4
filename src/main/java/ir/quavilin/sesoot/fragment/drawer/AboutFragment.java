/*
 * Shows a static about screen: it inflates the about layout and fills one text view with five
 * lines built from string resources and the installed version name, and pushes the about string as
 * the title.
 */
package ir.quavilin.sesoot.fragment.drawer;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;

public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays empty if the package lookup fails, so the version line then shows only its label
        // followed by a space.
        String version = "";
        try {
            // Reads the versionName of this app's own package, with no extra flags.
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(IdRes.tv_detail)).setText(getString(StringRes.site_shaparak) + "\n" +
                getString(StringRes.version) + " " + version + "\n" +
                getString(StringRes.site_sep) + "\n" +
                getString(StringRes.site_724sep) + "\n" +
                getString(StringRes.t_tel));
    }

    @Override
    public void pushTitle(String title) {
        // Ignores the passed title and always pushes the about string.
        super.pushTitle(getString(StringRes.about));
    }
}
