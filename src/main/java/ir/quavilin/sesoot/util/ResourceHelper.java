/*
 * Looks up drawable and view resources by their string name in the app's own package, and skips
 * the lookup for a null or empty name, returning 0 or null.
 */
package ir.quavilin.sesoot.util;

import android.content.Context;
import android.view.View;

public class ResourceHelper {

  public static int getDrawableId(String name, Context context) {
    return name != null && name.length() > 0
        ? context.getResources().getIdentifier(name, "drawable", context.getPackageName())
        : 0;
  }

  public static View findViewByName(View parent, String name, Context context) {
    return name != null && name.length() > 0
        ? parent.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()))
        : null;
  }
}
