/*
 * Builds main-menu entries by combining, at each index, an id, a title, an image name and a
 * background name from four array resources.
 */
package ir.quavilin.sesoot.model;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import ir.quavilin.sesoot.res.AppResources;

public class MenuItem {
    public final int id;
    public final String title;
    public final String imageName;
    public final String backgroundName;

    private MenuItem(int id, String title, String imageName, String backgroundName) {
        this.id = id;
        this.title = title;
        this.imageName = imageName;
        this.backgroundName = backgroundName;
    }

    public static List<MenuItem> loadMenuItems(Context context) {
        Resources resources = context.getResources();
        int[] ids = resources.getIntArray(AppResources.ArrayRes.menu_ids);
        String[] titles = resources.getStringArray(AppResources.ArrayRes.menu_title);
        String[] images = resources.getStringArray(AppResources.ArrayRes.menu_image);
        String[] backgrounds = resources.getStringArray(AppResources.ArrayRes.menu_Background);
        List<MenuItem> menuItems = new ArrayList<>();
        // The titles length sets the item count; the ids, images and backgrounds arrays each need
        // at least that many entries or indexing throws.
        for (int i = 0; i < titles.length; i++) {
            menuItems.add(new MenuItem(ids[i], titles[i], images[i], backgrounds[i]));
        }
        return menuItems;
    }
}
