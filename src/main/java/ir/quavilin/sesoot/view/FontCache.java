/*
 * Loads the yekan font from assets on the first call, then returns the same Typeface from the
 * static field on every later call.
 */
package ir.quavilin.sesoot.view;

import android.content.Context;
import android.graphics.Typeface;

public class FontCache {
	private static Typeface cachedTypeface;
	
	public static Typeface loadTypeface(Context context){
		if(cachedTypeface == null){
			cachedTypeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/yekan.ttf");
		}
		return cachedTypeface;
	}
}
