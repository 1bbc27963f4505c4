/*
 * A RelativeLayout that turns start and end into absolute left and right for the current
 * direction: its own gravity and padding when inflated, and each child's margins and relative
 * positioning rules when the child's layout params are built from XML. Start and end anchors and
 * parent alignments become LEFT or RIGHT rules for the direction in effect when the child is
 * inflated. Direction comes from the view's own RtlListener when set, otherwise from RtlUtils.
 */
package ir.quavilin.rtlizer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

/**
 * It just handles the absolute {@link #setGravity(int) gravities} and resolves them as well as
 * marginStart and marginEnd in {@link #generateLayoutParams(AttributeSet) generating layout params}.
 * <br>
 * This class, like the others in the package, must be initiated using {@link RtlUtils#initialise}
 * if you dont {@link #setRtlizerListener(RtlListener) set} any listeners.
 */
public class RtlRelativeLayout extends RelativeLayout implements Rtlizable {
    private RtlListener listener;

    public RtlRelativeLayout(Context context) {
        super(context);

        initAttributes(context, null, 0, 0);
    }

    public RtlRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0, 0);
    }

    public RtlRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RtlRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Set before isRtl() is called so the later calls short-circuit in layout previews without
        // RtlUtils.initialise.
        if (isInEditMode())
            RtlUtils.editMode = true;

        int gravity, padStart, padEnd;
        // A view built in code skips this block entirely, so its gravity and padding stay as the
        // superclass set them.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlRelativeLayout, defStyleAttr, defStyleRes);
            // Gravity is always set when attributes exist; without android:gravity this START|TOP
            // default becomes LEFT|TOP, or RIGHT|TOP in RTL.
            gravity = array.getInt(RtlResources.RtlStyleable.RtlRelativeLayout_android_gravity, Gravity.START | Gravity.TOP);
            padStart = (int) array.getDimension(RtlResources.RtlStyleable.RtlRelativeLayout_padStart, 0);
            padEnd = (int) array.getDimension(RtlResources.RtlStyleable.RtlRelativeLayout_padEnd, 0);
            array.recycle();

            // The listener field is still null during construction, so isRtl() here uses
            // RtlUtils.isRtl(), which throws unless RtlUtils.initialise registered a listener or
            // the view is in edit mode.
            setGravity(RtlUtils.resolveGravity(isRtl(), gravity));

            // A zero value keeps the current padding on that side: in RTL, padStart 10 and padEnd
            // 0 give right padding 10 and keep the left padding.
            RtlUtils.applyPadding(this, isRtl(), padStart, padEnd);
        }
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
     * It resolves {@code toStart/End} and {@code alignStart/End}. {@linkplain RtlResources.RtlStyleable#RtlRelativeLayout_marginStart marginStart} and
     * {@linkplain RtlResources.RtlStyleable#RtlRelativeLayout_marginEnd marginEnd} are supported as well.
     *
     * @param attrs attribute set
     * @return new layout params
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {

        LayoutParams lp = super.generateLayoutParams(attrs);
        // Reads this layout's own start and end attributes from each child's attribute set; super
        // has already parsed the standard rules and margins.
        TypedArray array = getContext().obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlRelativeLayout);
        // Counts only the attributes actually present, so a child without them keeps what super
        // produced.
        int count = array.getIndexCount();

        int resId, marginEnd, marginStart;
        // Read once per child so every rule and margin of that child resolves against the same
        // direction.
        boolean isRtl = isRtl();
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            if (index == RtlResources.RtlStyleable.RtlRelativeLayout_toStartOf) {
                resId = array.getResourceId(index, 0);
                // In RTL the start side is the right, so toStartOf with anchor A places the child
                // right of A; in LTR it places it left of A. addRule writes that verb's slot,
                // replacing a same-verb rule super parsed.
                lp.addRule(isRtl ? RIGHT_OF : LEFT_OF, resId);
            } else if (index == RtlResources.RtlStyleable.RtlRelativeLayout_toEndOf) {
                resId = array.getResourceId(index, 0);
                lp.addRule(isRtl ? LEFT_OF : RIGHT_OF, resId);
            } else if (index == RtlResources.RtlStyleable.RtlRelativeLayout_alignParentStart) {
                // The one-argument addRule marks the verb as set without an anchor, so
                // alignParentStart pins the child to the right edge in RTL and the left edge
                // otherwise.
                lp.addRule(isRtl ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
            } else if (index == RtlResources.RtlStyleable.RtlRelativeLayout_alignParentEnd) {
                lp.addRule(isRtl ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
            } else if (index == RtlResources.RtlStyleable.RtlRelativeLayout_marginStart) {
                marginStart = (int) array.getDimension(index, 0);
                // In RTL marginStart lands on rightMargin and marginEnd on leftMargin; in LTR the
                // reverse, and the untouched side keeps super's value.
                if (isRtl)
                    lp.rightMargin = marginStart;
                else
                    lp.leftMargin = marginStart;
            } else if (index == RtlResources.RtlStyleable.RtlRelativeLayout_marginEnd) {
                marginEnd = (int) array.getDimension(index, 0);
                if (isRtl)
                    lp.leftMargin = marginEnd;
                else
                    lp.rightMargin = marginEnd;
            } else if (index == RtlResources.RtlStyleable.RtlRelativeLayout_alignStart) {
                resId = array.getResourceId(index, 0);
                // alignStart with anchor A aligns the child's right edge with A's right edge in
                // RTL, and the left edges otherwise; alignEnd below does the opposite.
                lp.addRule(isRtl ? ALIGN_RIGHT : ALIGN_LEFT, resId);
            } else if (index == RtlResources.RtlStyleable.RtlRelativeLayout_alignEnd) {
                resId = array.getResourceId(index, 0);
                lp.addRule(isRtl ? ALIGN_LEFT : ALIGN_RIGHT, resId);
            }
        }
        array.recycle();

        return lp;
    }
}
