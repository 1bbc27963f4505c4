package ir.quavilin.rtlizer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * As its name suggests, it's just a button that applies
 * {@link #setTypeface(FontManager.FontType)  typefaces} and
 * resolves absolute {@link #setGravity(int) gravities}.
 * <br>
 * This class, like the others in the package, must be initiated using {@link RtlUtils#initialise}
 * if you dont {@link #setRtlizerListener(RtlListener) set} any listeners.
 * <br>
 * Developers can specify the value of the {@linkplain RtlResources.RtlStyleable#RtlButton_fontType fontType}
 * attribute to define the type.
 */
public class RtlButton extends Button implements Rtlizable {
    /**
     * Stays null unless setRtlizerListener is called; while null, direction comes from RtlUtils,
     * which throws if initialise was never called.
     */
    private RtlListener listener;

    public RtlButton(Context context) {
        super(context);

        initAttributes(context, null, 0, 0);
    }

    public RtlButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0, 0);
    }

    public RtlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RtlButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the Button constructor, so the base gravity and padding are already set and are
     * only overridden when the attributes ask for it.
     */
    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Once set, the static flag stays true, so every later RtlUtils.isRtl() call in the
        // process returns true.
        if (isInEditMode())
            RtlUtils.editMode = true;

        int gravity;
        // Buttons default to BOLD_UI; text views and edit texts default to REGULAR_UI.
        FontManager.FontType type = FontManager.FontType.BOLD_UI;
        int padStart, padEnd;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlButton, defStyleAttr, defStyleRes);
            // -1 marks an absent gravity, so the platform's own gravity is left as it is.
            gravity = array.getInt(RtlResources.RtlStyleable.RtlButton_android_gravity, -1);
            int enumType = array.getInt(RtlResources.RtlStyleable.RtlButton_fontType, -1);
            padStart = (int) array.getDimension(RtlResources.RtlStyleable.RtlButton_padStart, 0);
            padEnd = (int) array.getDimension(RtlResources.RtlStyleable.RtlButton_padEnd, 0);
            array.recycle();

            if (gravity != -1)
                setGravity(RtlUtils.resolveGravity(isRtl(), gravity));

            // The attribute value is used as an ordinal into FontType, so the attribute's enum
            // values must follow REGULAR, REGULAR_UI, BOLD, BOLD_UI order; a value of 4 or more
            // throws ArrayIndexOutOfBoundsException.
            if (enumType != -1)
                type = FontManager.FontType.values()[enumType];

            // A zero start or end keeps the existing padding on that side, so padStart 0 cannot
            // clear a padding set elsewhere.
            RtlUtils.applyPadding(this, isRtl(), padStart, padEnd);
        }

        // Runs even without attributes, so a code-built button still gets the BOLD_UI font.
        setTypeface(type);
    }

    public void setRtlizerListener(RtlListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRtl() {
        // A listener set here takes precedence over the global one.
        return listener == null ? RtlUtils.isRtl() : listener.isRtl();
    }

    /**
     * as its name states, it sets the {@link android.graphics.Typeface} for the {@code View}
     * <br>
     * See {@linkplain FontManager.FontType FontType} for more information
     *
     * @param type type of the font
     */
    public void setTypeface(FontManager.FontType type) {
        if (!isInEditMode())
            FontManager.applyTypeface(this, type);
    }
}
