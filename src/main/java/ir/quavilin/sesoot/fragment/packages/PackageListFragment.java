/*
 * Builds the internet package menu from three parallel string arrays: titles, icon drawable names,
 * and the names of item views already placed in the layout. For each index it finds the item view
 * by name, fills in its icon and title, and sets a click listener. That listener opens the LTE or
 * GPRS package screen, depending on the id of the clicked view.
 */
package ir.quavilin.sesoot.fragment.packages;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.res.AppResources.ArrayRes;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.ResourceHelper;
import ir.quavilin.sesoot.view.BaseTextView;

public class PackageListFragment extends BaseFragment {

    public static PackageListFragment newInstance() {
        return new PackageListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_package, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addPackageItems(view);
    }


    private void addPackageItems(View view) {
        Resources resources = getResources();
        // The three arrays are read by the same index, so their entries must be in matching order,
        // and the other two need at least as many entries as the titles array that sets the loop
        // length.
        String[] titleItem = resources.getStringArray(ArrayRes.pack_textItem);
        String[] iconItem = resources.getStringArray(ArrayRes.pack_iconItem);
        String[] viewItem = resources.getStringArray(ArrayRes.pack_viewItem);
        for (int i = 0; i < titleItem.length; i++) {
            // viewItem holds view names rather than ids; ResourceHelper resolves each one to a
            // view inside this layout.
            PackageItemHolder holder = new PackageItemHolder(ResourceHelper.findViewByName(view, viewItem[i], getActivity()));
            holder.bind(titleItem[i], iconItem[i]);
        }
    }


    @Override
    public void pushTitle(String title) {
        // The passed title is ignored; this screen always shows the internet string.
        super.pushTitle(getString(StringRes.internet));
    }


    /**
     * Inner class so that bind can reach the enclosing fragment's getActivity and navigateTo.
     */
    private class PackageItemHolder {
        View itemView;
        ImageView iconView;
        BaseTextView titleView;

        public PackageItemHolder(View itemView) {
            this.itemView = itemView;
            this.iconView = (ImageView) itemView.findViewById(IdRes.iv_icon);
            this.titleView = (BaseTextView) itemView.findViewById(IdRes.tv_title);
        }

        public void bind(String title, String icon) {
            // The icon string is a drawable name, turned into a resource id at runtime.
            this.iconView.setImageResource(ResourceHelper.getDrawableId(icon,
                    getActivity()));
            this.titleView.setText(title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch uses the clicked item view's id, so a listed view with any other id
                    // is shown but does nothing when tapped.
                    int id = v.getId();
                    if (id == IdRes.v_four_g) {
                        navigateTo(LtePackageFragment.newInstance(), "");
                    } else if (id == IdRes.v_gprs) {
                        navigateTo(GprsPackageFragment.newInstance(), "");
                    }

                }
            });
        }
    }
}
