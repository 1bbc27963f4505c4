package ir.quavilin.util.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Background helpers shared by the app's views.
 */
public class ViewUtils {

    /**
     * setBackground exists only from API 16; older devices use setBackgroundDrawable.
     */
    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Sets up a frame around a spinner with the given background; null leaves it without one.
     */
    public static void initView(FrameLayout frame, Drawable background) {
        // Only the background changes; the frame's size, padding and children are left as they
        // are.
        setBackground(frame, background);
    }
}
