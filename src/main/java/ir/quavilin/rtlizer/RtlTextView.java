package ir.quavilin.rtlizer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * As its name suggests, it's just a textView that applies
 * {@link #setTypeface(FontManager.FontType)  typefaces} and
 * resolves absolute {@link #setGravity(int) gravities}.
 * <br>
 * This class, like the others in the package, must be initiated using {@link RtlUtils#initialise}
 * if you dont {@link #setRtlizerListener(RtlListener) set} any listeners.
 * <br>
 * Developers can specify the value of the {@linkplain RtlResources.RtlStyleable#RtlTextView_fontType fontType}
 * attribute to define the type.
 */
public class RtlTextView extends TextView implements Rtlizable {

    /**
     * Stays null unless setRtlizerListener is called; while null, direction comes from RtlUtils.
     */
    private RtlListener listener;

    public RtlTextView(Context context) {
        super(context);

        initAttributes(context, null, 0, 0);
    }

    public RtlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0, 0);
    }

    public RtlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RtlTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Once set, the static flag stays true, so every later RtlUtils.isRtl() call in the
        // process returns true.
        if (isInEditMode())
            RtlUtils.editMode = true;

        int gravity;
        FontManager.FontType type = FontManager.FontType.REGULAR_UI;
        int padStart, padEnd;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlTextView, defStyleAttr, defStyleRes);
            // The value is used as an ordinal into FontType and must follow the enum's declaration
            // order; an out-of-range value throws.
            int enumType = array.getInt(RtlResources.RtlStyleable.RtlTextView_fontType, -1);
            // -1 marks an absent gravity, so the platform's own gravity is left as it is.
            gravity = array.getInt(RtlResources.RtlStyleable.RtlTextView_android_gravity, -1);
            padStart = (int) array.getDimension(RtlResources.RtlStyleable.RtlTextView_padStart, 0);
            padEnd = (int) array.getDimension(RtlResources.RtlStyleable.RtlTextView_padEnd, 0);
            array.recycle();

            if (gravity != -1)
                setGravity(RtlUtils.resolveGravity(isRtl(), gravity));

            if (enumType != -1)
                type = FontManager.FontType.values()[enumType];

            // A zero start or end keeps the existing padding on that side.
            RtlUtils.applyPadding(this, isRtl(), padStart, padEnd);

        }

        // Runs even without attributes, so code-built views still get REGULAR_UI.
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
        // In edit mode the typeface is skipped, so the font asset is never loaded there.
        if (!isInEditMode())
            FontManager.applyTypeface(this, type);
    }
}
