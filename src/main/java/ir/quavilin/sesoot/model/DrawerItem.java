/*
 * Builds drawer entries by pairing a title and an image name at the same index in two string-array
 * resources.
 */
package ir.quavilin.sesoot.model;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import ir.quavilin.sesoot.res.AppResources;

public class DrawerItem {

    public final String title;
    public final String imageName;

    private DrawerItem(String title, String imageName) {
        this.title = title;
        this.imageName = imageName;
    }

    public static List<DrawerItem> loadDrawerItems(Context context) {
        Resources resources = context.getResources();
        String[] titles = resources.getStringArray(AppResources.ArrayRes.drawer_title);
        String[] images = resources.getStringArray(AppResources.ArrayRes.drawer_image);
        List<DrawerItem> drawerItems = new ArrayList<>();
        // The loop is driven by the titles array, so the images array needs at least as many
        // entries or indexing throws.
        for (int i = 0; i < titles.length; i++) {
            drawerItems.add(new DrawerItem(titles[i], images[i]));
        }
        return drawerItems;
    }
}
