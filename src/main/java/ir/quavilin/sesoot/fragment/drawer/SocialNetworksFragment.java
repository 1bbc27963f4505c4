/*
 * Builds the social network entries from three parallel string arrays of titles, icon names and
 * view names, and makes each entry open its network's page through ACTION_VIEW. SocialItemHolder
 * binds one existing view in the layout. Clicks are routed by that view's id to one of the three
 * URLs.
 */
package ir.quavilin.sesoot.fragment.drawer;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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

public class SocialNetworksFragment extends BaseFragment {

    /**
     * The page opened for the view with id v_instagram; the next two fields pair with v_aparat and
     * v_telegram the same way.
     */
    private String instagramUrl = "https://www.instagram.com/exampleapp/";

    private String aparatUrl = "http://www.aparat.com/exampleapp";

    private String telegramUrl = "http://telegram.me/exampleapp";

    public static SocialNetworksFragment newInstance() {
        return new SocialNetworksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.fragment_social_networks, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addSocialItems(view);
    }

    private void addSocialItems(View view) {
        Resources resources = getResources();
        String[] socialText = resources.getStringArray(ArrayRes.social_textItem);
        String[] socialIcon = resources.getStringArray(ArrayRes.social_iconItem);
        String[] socialView = resources.getStringArray(ArrayRes.social_viewItem);

        // Loops over the title array, so the icon and view arrays must have at least as many
        // entries, in matching order.
        for (int i = 0; i < socialText.length; i++) {
            // The view is found by the resource name in socialView[i] and not by a fixed id, so
            // the array decides which layout view gets which text and icon.
            new SocialItemHolder(
                    ResourceHelper.findViewByName(view, socialView[i], getActivity()))
                    .bind(socialText[i], socialIcon[i]);
        }
    }

    @Override
    public void pushTitle(String title) {
        super.pushTitle(getString(StringRes.socials));
    }

    private class SocialItemHolder {
        View itemView;
        ImageView iconView;
        BaseTextView titleView;

        public SocialItemHolder(View itemView) {
            this.itemView = itemView;

            iconView = (ImageView) itemView.findViewById(IdRes.iv_icon);
            titleView = (BaseTextView) itemView.findViewById(IdRes.tv_title);
        }

        public void bind(String text, String icon) {

            // Resolves the icon name from the array into a drawable id when the item is bound.
            iconView.setImageResource(ResourceHelper.getDrawableId(icon, getActivity()));
            titleView.setText(text);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // v is the item view itself, so its layout id picks the URL; a view with none
                    // of the three ids does nothing when clicked.
                    int id = v.getId();
                    if (id == IdRes.v_instagram) {
                        openUrl(instagramUrl);
                    } else if (id == IdRes.v_aparat) {
                        openUrl(aparatUrl);
                    } else if (id == IdRes.v_telegram) {
                        openUrl(telegramUrl);
                    }
                }
            });
        }

        private void openUrl(String url) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // Starts the activity directly with no chooser, so any app that handles the URL may
            // open it.
            startActivity(i);
        }
    }
}
