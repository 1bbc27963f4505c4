/*
 * Shows the bill menu, a screen of three entries (services bill, mobile bill inquiry and social
 * security bill), and opens the matching bill fragment when one is tapped. The entries are not
 * created here; setupBillItems finds each one in the inflated layout by the view name listed in a
 * string array resource. It fills each entry with a title and an icon taken from two parallel
 * arrays. The view id of the tapped entry selects which fragment navigateTo opens.
 */
package ir.quavilin.sesoot.fragment.bill;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.util.ResourceHelper;
import ir.quavilin.sesoot.view.BaseTextView;

public class BillMenuFragment extends BaseFragment {

    public static BillMenuFragment newInstance() {
        return new BillMenuFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_bill, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBillItems(view);
    }

    /**
     * The three arrays are read by the same index, and the loop length comes from texts alone, so
     * icons and names must hold at least as many entries as texts. Entry i uses texts[i], icons[i]
     * and the view named names[i].
     */
    private void setupBillItems(View view) {
        Resources res = getResources();
        String[] texts = res.getStringArray(AppResources.ArrayRes.bill_textItem);
        String[] icons = res.getStringArray(AppResources.ArrayRes.bill_iconItem);
        String[] names = res.getStringArray(AppResources.ArrayRes.bill_viewItem);
        for (int i = 0; i < texts.length; i++) {
            // The entry view is found by its resource name, not by a fixed id, so renaming a view
            // in the layout means updating the bill_viewItem array as well.
            BillItemHolder holder = new BillItemHolder(ResourceHelper.findViewByName(view, names[i], getActivity()));
            holder.bind(texts[i], icons[i]);
        }
    }

    /**
     * Caches the icon and title children of one entry view. The holder is not stored anywhere, and
     * only the click listener set in bind keeps a reference to it after setup.
     */
    private class BillItemHolder {
        View itemView;
        ImageView icon;
        BaseTextView title;

        public BillItemHolder(View view) {
            itemView = view;
            icon = (ImageView) view.findViewById(AppResources.IdRes.iv_icon);
            title = (BaseTextView) view.findViewById(AppResources.IdRes.tv_title);

        }

        /**
         * The drawable is resolved from its name at bind time; text is the visible title.
         */
        public void bind(String text, String iconName) {
            icon.setImageResource(ResourceHelper.getDrawableId(iconName, getActivity()));
            title.setText(text);
            // The listener decides where to go from the id of the clicked entry view (v_services,
            // v_inquiry or v_social_security). A view with any other id does nothing when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == AppResources.IdRes.v_services) {
                        navigateTo(ServicesBillFragment.newInstance(), "");
                    } else if (id == AppResources.IdRes.v_inquiry) {
                        navigateTo(MobileBillFragment.newInstance(), "");
                    } else if (id == AppResources.IdRes.v_social_security) {
                        navigateTo(SocialSecurityBillFragment.newInstance(), "");
                    }

                }
            });
        }
    }


    /**
     * Ignores the text passed in and always pushes the pay_bill title.
     */
    @Override
    public void pushTitle(String text) {
        super.pushTitle(getString(AppResources.StringRes.pay_bill));
    }
}
