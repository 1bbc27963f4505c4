/*
 * Editable text field that sets the FontCache typeface at the end of every constructor, after the
 * parent has applied any XML attributes, so this font takes the place of a typeface given in the
 * layout. Edit mode in the layout editor keeps the default font.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import ir.quavilin.rtlizer.RtlEditText;

public class BaseEditText extends RtlEditText {
    public BaseEditText(Context context) {
        super(context);
        applyFont(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    /**
     * The four-argument super constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (isInEditMode()) {
            return;
        }
      setTypeface(FontCache.loadTypeface(context));
    }
}
