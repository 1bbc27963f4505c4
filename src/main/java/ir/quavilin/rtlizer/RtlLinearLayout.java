/*
 * A LinearLayout that turns start and end into absolute left and right for the current direction:
 * its own gravity and padding once at construction, and each child's margins and layout_gravity
 * when the child's layout params are built from XML. Direction comes from the view's own
 * RtlListener when set, otherwise from RtlUtils.
 */
package ir.quavilin.rtlizer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * It just handles the absolute {@link #setGravity(int) gravities} and resolves them in
 * {@link #generateLayoutParams(AttributeSet) generating layout params}.
 * <br>
 * This class, like the others in the package, must be initiated using {@link RtlUtils#initialise}
 * if you dont {@link #setRtlizerListener(RtlListener) set} any listeners.
 */
public class RtlLinearLayout extends LinearLayout implements Rtlizable {
    private RtlListener listener;

    public RtlLinearLayout(Context context) {
        super(context);

        initAttributes(context, null, 0, 0);
    }

    public RtlLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RtlLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RtlLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Set before isRtl() is called so the later calls short-circuit in layout previews without
        // RtlUtils.initialise.
        if (isInEditMode())
            RtlUtils.editMode = true;

        // Unlike the other views in this package there is no attrs null check here, so gravity is
        // resolved and set on every construction path.
        TypedArray array = context.obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlLinearLayout, defStyleAttr, defStyleRes);
        // Without an android:gravity attribute this START|TOP default becomes LEFT|TOP, or
        // RIGHT|TOP in RTL, so children line up against the start edge.
        int gravity = array.getInt(RtlResources.RtlStyleable.RtlLinearLayout_android_gravity, Gravity.START | Gravity.TOP);
        int padStart = (int) array.getDimension(RtlResources.RtlStyleable.RtlLinearLayout_padStart, 0);
        int padEnd = (int) array.getDimension(RtlResources.RtlStyleable.RtlLinearLayout_padEnd, 0);

        // A zero value keeps the current padding on that side: in RTL, padStart 12 and padEnd 0
        // give right padding 12 and keep the left padding.
        RtlUtils.applyPadding(this, isRtl(), padStart, padEnd);

        array.recycle();

        // The listener field is still null during construction, so this and the padding call use
        // RtlUtils.isRtl(), which throws unless RtlUtils.initialise registered a listener or the
        // view is in edit mode.
        setGravity(RtlUtils.resolveGravity(isRtl(), gravity));
    }

    public void setRtlizerListener(RtlListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRtl() {
        return listener == null ? RtlUtils.isRtl() : listener.isRtl();
    }

    /**
     * It handles the absolute {@link #setGravity(int) gravities} and resolve them.<br>
     * {@linkplain RtlResources.RtlStyleable#RtlLinearLayout_marginStart marginStart} and
     * {@linkplain RtlResources.RtlStyleable#RtlLinearLayout_marginEnd marginEnd} is supported as well.
     *
     * @param attrs attribute set
     * @return new layout params
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams lp = super.generateLayoutParams(attrs);
        // Reads this layout's own start and end attributes from each child's attribute set; values
        // found here overwrite the margins and gravity super already parsed.
        TypedArray array = getContext().obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlLinearLayout);
        // Counts only the attributes actually present, so a child without them keeps what super
        // produced.
        int count = array.getIndexCount();

        int marginEnd, marginStart;
        // Read once per child so all its attributes resolve against the same direction.
        boolean isRtl = isRtl();
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            if (index == RtlResources.RtlStyleable.RtlLinearLayout_marginStart) {
                marginStart = (int) array.getDimension(index, 0);
                // In RTL marginStart lands on rightMargin; in LTR it lands on leftMargin, and the
                // other side is left as super set it.
                if (isRtl)
                    lp.rightMargin = marginStart;
                else
                    lp.leftMargin = marginStart;
            } else if (index == RtlResources.RtlStyleable.RtlLinearLayout_marginEnd) {
                marginEnd = (int) array.getDimension(index, 0);
                if (isRtl)
                    lp.leftMargin = marginEnd;
                else
                    lp.rightMargin = marginEnd;
            } else if (index == RtlResources.RtlStyleable.RtlLinearLayout_android_layout_gravity) {
                // For example, END|CENTER_VERTICAL becomes LEFT|CENTER_VERTICAL in RTL and
                // RIGHT|CENTER_VERTICAL otherwise.
                lp.gravity = RtlUtils.resolveGravity(isRtl, array.getInt(index, Gravity.START));
            }
        }
        array.recycle();

        return lp;
    }
}
