/*
 * An EditText that, when inflated from XML, turns start and end gravity and padding into absolute
 * left and right values for the current direction, applies a FontManager typeface (REGULAR_UI
 * unless fontType says otherwise) and colours its error messages. Direction comes from the view's
 * own RtlListener when one is set, otherwise from RtlUtils. The hasError flag links setError with
 * onTextChanged, so the first text change after an error clears it and notifies the ErrorListener.
 */
package ir.quavilin.rtlizer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

public class RtlEditText extends EditText implements Rtlizable {
    /**
     * Concatenated into an HTML font tag by setError, so it must be a colour string that tag
     * accepts; the default is white.
     */
    private String errorColor = "#FFFFFF";
    private RtlListener listener;
    private ErrorListener errorListener;
    /**
     * True only while a non-null error is shown, which lets onTextChanged clear the error once
     * instead of on every keystroke.
     */
    private boolean hasError;

    public RtlEditText(Context context) {
        super(context);

        initAttributes(context, null, 0, 0);
    }

    public RtlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0, 0);
    }

    public RtlEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RtlEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Set before any isRtl() call because RtlUtils.isRtl() short-circuits on editMode, so
        // layout previews work without RtlUtils.initialise.
        if (isInEditMode())
            RtlUtils.editMode = true;

        int gravity;
        FontManager.FontType type = FontManager.FontType.REGULAR_UI;
        int padStart, padEnd;
        // A view built in code skips gravity and padding resolution and only gets the default
        // typeface.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlEditText, defStyleAttr, defStyleRes);
            int enumType = array.getInt(RtlResources.RtlStyleable.RtlEditText_fontType, -1);
            gravity = array.getInt(RtlResources.RtlStyleable.RtlEditText_android_gravity, -1);
            padStart = (int) array.getDimension(RtlResources.RtlStyleable.RtlEditText_padStart, 0);
            padEnd = (int) array.getDimension(RtlResources.RtlStyleable.RtlEditText_padEnd, 0);
            array.recycle();

            // The listener field is still null during construction, so these isRtl() calls go to
            // RtlUtils.isRtl(), which throws unless RtlUtils.initialise registered a listener or
            // the view is in edit mode.
            if (gravity != -1)
                setGravity(RtlUtils.resolveGravity(isRtl(), gravity));

            if (enumType != -1)
                type = FontManager.FontType.values()[enumType];

            RtlUtils.applyPadding(this, isRtl(), padStart, padEnd);
        }

        setTypeface(type);
    }

    public void setRtlizerListener(RtlListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRtl() {
        return listener == null ? RtlUtils.isRtl() : listener.isRtl();
    }

    /**
     * as its name states, it sets the {@link android.graphics.Typeface} for the {@code View}
     * <br>
     * See {@linkplain ir.quavilin.rtlizer.FontManager.FontType FontType} for more information
     *
     * @param type type of the font
     */
    public void setTypeface(FontManager.FontType type) {
        if (!isInEditMode())
            FontManager.applyTypeface(this, type);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // A non-null message is wrapped in a font tag with errorColor and parsed into styled text;
        // null goes straight to TextView to clear the error.
        super.setError(error == null ? null : Html.fromHtml("<font color='" + errorColor + "'>" + error + "</font>"), icon);
        hasError = error != null;

        // Fires on every call, so a repeated message or a null call with no error showing still
        // notifies the listener.
        if (errorListener != null)
            if (error == null)
                errorListener.onErrorCleared();
            else
                errorListener.onErrorSet();
    }

    public void setErrorColor(String color) {
        errorColor = color;
    }

    public void setOnErrorSetListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (hasError)
            setError(null);
    }

    public interface ErrorListener {
        void onErrorSet();

        void onErrorCleared();
    }
}
