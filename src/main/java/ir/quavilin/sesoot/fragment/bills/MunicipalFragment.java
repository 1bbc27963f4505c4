/*
 * Builds the municipal bills menu from three parallel string arrays: titles, icon drawable names,
 * and the resource names of item views already in the layout. setupItems finds each named view and
 * wraps it in a MunicipalItemHolder, which sets the icon and title and attaches a click listener.
 * Only the item whose view id is v_traffic responds, by opening TrafficFragment; clicks on the
 * other items do nothing.
 */
package ir.quavilin.sesoot.fragment.bills;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.util.ResourceHelper;
import ir.quavilin.sesoot.view.BaseTextView;

public class MunicipalFragment extends BaseFragment {
    public static MunicipalFragment newInstance() {
        return new MunicipalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_municipal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupItems(view);
    }

    @Override
    public void pushTitle(String title) {
        // The incoming title is ignored, so this screen always pushes the municipal string.
        super.pushTitle(getString(AppResources.StringRes.municipal));
    }

    private void setupItems(View view) {
        Resources res = getResources();
        // The three arrays are read by the same index, so the icon and view arrays need at least
        // as many entries as textItems; a shorter one throws ArrayIndexOutOfBoundsException.
        String[] textItems = res.getStringArray(AppResources.ArrayRes.minicipal_textItem);
        String[] iconItems = res.getStringArray(AppResources.ArrayRes.minicipal_iconItem);
        String[] viewItems = res.getStringArray(AppResources.ArrayRes.minicipal_viewItem);
        for (int i = 0; i < textItems.length; i++) {
            // Items are resolved by resource name through ResourceHelper rather than by id, so
            // each entry in viewItems must match a view name in fragment_municipal.
            View root = ResourceHelper.findViewByName(view, viewItems[i], getActivity());
            MunicipalItemHolder municipalItemHolder = new MunicipalItemHolder(root);
            municipalItemHolder.bind(textItems[i], iconItems[i]);
        }
    }


    /**
     * The holder is a non-static inner class so that bind can call the fragment's getActivity and
     * navigateTo.
     */
    private class MunicipalItemHolder {
        View itemView;
        ImageView iconView;
        BaseTextView titleView;

        public MunicipalItemHolder(View itemView) {
            this.itemView = itemView;
            this.iconView = (ImageView)itemView.findViewById(AppResources.IdRes.iv_icon);
            this.titleView = (BaseTextView) itemView.findViewById(AppResources.IdRes.tv_title);
        }

        public void bind(String title, String iconName) {
            iconView.setImageResource(ResourceHelper.getDrawableId(iconName, getActivity()));
            titleView.setText(title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every item gets this listener, but the check on the clicked view's id limits
                    // navigation to the traffic item.
                    if (v.getId() == AppResources.IdRes.v_traffic) {
                        navigateTo(TrafficFragment.newInstance(), "");
                    }
                }
            });
        }
    }
}
