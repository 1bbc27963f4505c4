/*
 * A FrameLayout that turns start and end into absolute left and right for the current direction,
 * both for its own padding when inflated and for each child's margins and layout_gravity when the
 * child's layout params are built from XML. Direction comes from the view's own RtlListener when
 * set, otherwise from RtlUtils.
 */
package ir.quavilin.rtlizer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * It just handles the absolute {@link #setGravity(int) gravities} and resolves them in
 * {@link #generateLayoutParams(AttributeSet) generating layout params}.
 * <br>
 * This class, like the others in the package, must be initiated using {@link RtlUtils#initialise}
 * if you dont {@link #setRtlizerListener(RtlListener) set} any listeners.
 */
public class RtlFrameLayout extends FrameLayout implements Rtlizable {
    private RtlListener listener;

    public RtlFrameLayout(Context context) {
        super(context);

        initAttributes(context, null, 0, 0);
    }

    public RtlFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0, 0);
    }

    public RtlFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RtlFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Set before isRtl() is called so the later calls short-circuit in layout previews without
        // RtlUtils.initialise.
        if (isInEditMode())
            RtlUtils.editMode = true;

        // When built in code nothing is resolved; during construction the listener field is still
        // null, so isRtl() here always goes through RtlUtils.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlFrameLayout, defStyleAttr, defStyleRes);
            int padStart = (int) array.getDimension(RtlResources.RtlStyleable.RtlFrameLayout_padStart, 0);
            int padEnd = (int) array.getDimension(RtlResources.RtlStyleable.RtlFrameLayout_padEnd, 0);
            array.recycle();

            // A zero value keeps the current padding on that side: in RTL, padStart 16 and padEnd
            // 0 give right padding 16 and leave left padding unchanged.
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
     * {@linkplain RtlResources.RtlStyleable#RtlFrameLayout_marginStart marginStart} and
     * {@linkplain RtlResources.RtlStyleable#RtlFrameLayout_marginEnd marginEnd} is supported as well.
     *
     * @param attrs attribute set
     * @return new layout params
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams lp = super.generateLayoutParams(attrs);
        // Reads this layout's own start and end attributes from each child's attribute set; super
        // has already filled the standard margins and gravity, and any value found here overwrites
        // them.
        TypedArray array = getContext().obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlFrameLayout);
        // Counts only the attributes actually present, so a child without them keeps what super
        // produced.
        int count = array.getIndexCount();

        int marginEnd, marginStart;
        // Read once per child so all its attributes resolve against the same direction.
        boolean isRtl = isRtl();
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            if (index == RtlResources.RtlStyleable.RtlFrameLayout_marginStart) {
                marginStart = (int) array.getDimension(index, 0);
                // In RTL the start edge is the right one: marginStart 8 sets rightMargin 8 and
                // leaves leftMargin as super set it.
                if (isRtl)
                    lp.rightMargin = marginStart;
                else
                    lp.leftMargin = marginStart;
            } else if (index == RtlResources.RtlStyleable.RtlFrameLayout_marginEnd) {
                marginEnd = (int) array.getDimension(index, 0);
                if (isRtl)
                    lp.leftMargin = marginEnd;
                else
                    lp.rightMargin = marginEnd;
            } else if (index == RtlResources.RtlStyleable.RtlFrameLayout_android_layout_gravity) {
                // For example, START|BOTTOM becomes RIGHT|BOTTOM in RTL and LEFT|BOTTOM otherwise;
                // CENTER has no start or end bits and passes unchanged.
                lp.gravity = RtlUtils.resolveGravity(isRtl, array.getInt(index, Gravity.START));
            }
        }
        array.recycle();

        return lp;
    }
}
