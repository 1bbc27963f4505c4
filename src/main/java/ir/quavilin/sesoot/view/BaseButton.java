/*
 * A button whose every constructor ends by applying the FontCache typeface in place of the default
 * one. In the layout editor's edit mode the lookup is skipped and the standard font shows.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import ir.quavilin.rtlizer.RtlButton;

public class BaseButton extends RtlButton {
 public BaseButton(Context context) {
        super(context);
        applyFont(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    /**
     * The four-argument super constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context);
    }

    /**
     * Called after the parent constructor, so it overrides any typeface set from XML attributes.
     */
    private void applyFont(Context context) {
        if (isInEditMode()) {
            return;
        }
      setTypeface(FontCache.loadTypeface(context));
    }
}
