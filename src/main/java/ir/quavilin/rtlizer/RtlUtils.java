package ir.quavilin.rtlizer;

import android.view.Gravity;
import android.view.View;

public class RtlUtils {
    /**
     * Set by any view in edit mode and never reset; while true, isRtl() returns true without
     * checking a listener.
     */
    public static boolean editMode;
    private static RtlListener listener;
    private static boolean initialised;

    /**
     * initiates the {@code Rtlizer}.
     *
     * @param fontPath asset path of the font
     * @param listener {@linkplain RtlListener rtl listener}
     */
    public static void initialise(String fontPath, RtlListener listener) {
        // -1 for both ids means no line spacing is applied.
        initialise(fontPath, -1, -1, listener);
    }

    /**
     * initiates the {@code Rtlizer}.
     *
     * @param fontPath asset path of the font
     * @param listener {@linkplain RtlListener rtl listener}
     */
    public static void initialise(String fontPath, int regularSpacingResId, int uiSpacingResId, RtlListener listener) {
        // initialised is never set to true in this class, so each call still overwrites the config
        // and listener.
        if (!initialised) {
            FontManager.setConfig(fontPath, regularSpacingResId, uiSpacingResId);
            RtlUtils.listener = listener;
        }
    }

    /**
     * returns whether language is rtl.
     *
     * @return if the language is rtl.
     */
    public static boolean isRtl() {
        // Edit mode short-circuits the check, so previews render in RTL even without
        // initialisation.
        return editMode || getListener().isRtl();
    }

    private static RtlListener getListener() {
        if (listener == null)
            throw new RuntimeException("Rtlizer must be initiated using Rtlizer.initialise()");

        return listener;
    }

    /**
     * it resolves gravity and converts some gravity values as well.
     *
     * @param isRtl   right to left mode
     * @param gravity current gravity
     * @return resolved gravity.
     */
    public  static int resolveGravity(boolean isRtl, int gravity) {
        // START includes the LEFT bit, so an explicit LEFT gravity also matches here; with isRtl
        // it becomes RIGHT. END includes RIGHT in the same way.
        if ((gravity & Gravity.START) == Gravity.START) {
            // The relative bit is cleared before the absolute side is set; for example, START|TOP
            // in RTL becomes RIGHT|TOP.
            gravity = gravity & ~(Gravity.START);
            gravity = isRtl ? gravity | Gravity.RIGHT : gravity | Gravity.LEFT;
        } else if ((gravity & Gravity.END) == Gravity.END) {
            gravity = gravity & ~(Gravity.END);
            gravity = isRtl ? gravity | Gravity.LEFT : gravity | Gravity.RIGHT;
        }
        return gravity;
    }

    /**
     * applies padding to a view.
     * <br>through this method padding start and end is resolved.
     * In the case of zero padding, the current padding will be used.
     * @param view view to apply padding to.
     * @param rtl rtl mode.
     * @param start padding start
     * @param end padding end
     */
    public static void applyPadding(View view, boolean rtl, int start, int end){
        int padLeft, padRight;
        if (rtl){
            padLeft = end;
            padRight = start;
        }
        else{
            padLeft = start;
            padRight = end;
        }

        // Zero means keep what is there, so a requested padding of exactly 0 cannot override an
        // existing padding.
        if (padLeft == 0)
            padLeft = view.getPaddingLeft();

        if (padRight == 0)
            padRight = view.getPaddingRight();

        // Top and bottom are kept as they are.
        view.setPadding(padLeft, view.getPaddingTop(), padRight, view.getPaddingBottom());
    }
}
