package ir.quavilin.rtlizer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;

/**
 * responsible for setting Typeface for TextViews and its descendants.
 * <br> Needs to be initiated using {@link RtlUtils#initialise} but if you dont {@link #setConfig(String, int, int) set}
 * font path, android defaults will be shown.
 */
public class FontManager {
    /**
     * Keyed only by type, so the first Context and font path seen are cached for the whole
     * process; later setConfig calls do not affect types already cached.
     */
    private static final HashMap<FontType, Typeface> typefaceCache = new HashMap<>();

    private static String fontPath;

    /**
     * -1 means not yet loaded; it is loaded from the resource on first use and then kept for the
     * process.
     */
    private static float regularSpacing = -1;
    private static float uiSpacing = -1;
    private static int regularSpacingResId = -1;
    private static int uiSpacingResId = -1;

    /**
     * sets typeface path as well as line spacings.
     * <br> The font path is a path inside the assets.
     * <br> The regular spacing resource id points to a float resource and is used
     * if Regular/Bold fonts are used.
     * <br> The UI spacing resource id is used for UI fonts.
     *
     * @param fontPath            asset path of the font.
     * @param regularSpacingResId resource id of the regular line spacing
     * @param uiSpacingResId      resource id of the UI line spacing
     */
    public static void setConfig(String fontPath, int regularSpacingResId, int uiSpacingResId) {
        // Font and spacing values are static and shared by all views.
        FontManager.fontPath = fontPath;
        FontManager.regularSpacingResId = regularSpacingResId;
        FontManager.uiSpacingResId = uiSpacingResId;
    }

    /**
     * returns the {@link Typeface} that matches the specified {@link FontType}
     *
     * @param context  the context
     * @param fontType the type
     * @return typeface matching this font
     */
    public static Typeface getTypeface(Context context, FontType fontType) {
        // HashMap is not synchronized, so this is expected to run on one thread such as the UI
        // thread.
        Typeface result = typefaceCache.get(fontType);
        if (result == null) {
            result = createTypeface(context, fontType);
            typefaceCache.put(fontType, result);
        }
        return result;
    }

    public static void applyTypeface(TextView view, FontType type) {
        Typeface typeface = getTypeface(view.getContext(), type);

        // manage line spacing
        float spacing = getLineSpacing(view.getContext(), type);
        // -1 means no spacing resource was configured, so the view keeps its own spacing;
        // otherwise the value is a multiplier, for example 1.2 with no extra space.
        if (spacing != -1)
            view.setLineSpacing(0, spacing);

        // BOLD styles also request bold here in addition to the bold typeface from createTypeface.
        if (type == FontType.BOLD || type == FontType.BOLD_UI)
            view.setTypeface(typeface, Typeface.BOLD);
        else
            view.setTypeface(typeface);
    }

    private static float getLineSpacing(Context context, FontType type) {
        float spacing;
        switch (type) {
            case BOLD:
            case REGULAR:
                // Loaded lazily on first use and then kept for the process; a resource that itself
                // holds -1 would be loaded again on each call.
                if (regularSpacing == -1 && regularSpacingResId != -1) {
                    TypedValue outValue = new TypedValue();
                    // The resource must be a float, since getFloat reads the raw value.
                    context.getResources().getValue(regularSpacingResId, outValue, true);
                    regularSpacing = outValue.getFloat();
                }

                spacing = regularSpacing;
                break;

            case BOLD_UI:
            case REGULAR_UI:
                if (uiSpacing == -1 && uiSpacingResId != -1) {
                    TypedValue outValue = new TypedValue();
                    context.getResources().getValue(uiSpacingResId, outValue, true);
                    uiSpacing = outValue.getFloat();
                }

                spacing = uiSpacing;
                break;
            default:
                throw new RuntimeException("no such font type");
        }
        return spacing;
    }

    private static Typeface createTypeface(Context context, FontType type) {
        Typeface result = Typeface.DEFAULT;

        // An empty or null path falls back to Typeface.DEFAULT.
        if (!TextUtils.isEmpty(fontPath))
            result = Typeface.createFromAsset(context.getAssets(), fontPath);

        if (type == FontType.BOLD || type == FontType.BOLD_UI)
            result = Typeface.create(result, Typeface.BOLD);

        return result;
    }

    public enum FontType {
        REGULAR, REGULAR_UI, BOLD, BOLD_UI
    }

}
