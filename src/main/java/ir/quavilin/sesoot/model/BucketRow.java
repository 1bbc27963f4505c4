/*
 * A horizontal right-to-left layout that inflates one child layout several times into equal-weight
 * columns with gaps between them. The layout id, child width or count, and divider width come from
 * styled attributes or from the setters. All of these must be set before getChildes, which creates
 * the children exactly once and returns them for the caller to fill.
 */
package ir.quavilin.sesoot.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.quavilin.rtlizer.RtlLinearLayout;
import ir.quavilin.sesoot.res.AppResources;

public class BucketRow extends RtlLinearLayout {

    /**
     * Layout resource inflated for every child; 0 means unset and makes getChildes throw.
     */
    private int childLayout;
    /**
     * Width in pixels, used only to work out how many children fit; it does not size them.
     */
    private int childWidth;
    private int dividerWidth;
    /**
     * An explicit count that, when above zero, wins over the width-based count.
     */
    private int childCount;

    public BucketRow(Context context) {
        super(context);
        init(null, context);
    }

    private void init(AttributeSet attrs, Context context) {
        if (attrs != null) {
            TypedArray arrays = getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.BucketRow);
            childLayout = arrays.getInteger(AppResources.StyleableRes.BucketRow_childLayout, 0);
            childCount = arrays.getInteger(AppResources.StyleableRes.BucketRow_childCount, 0);
            childWidth = (int) arrays.getDimension(AppResources.StyleableRes.BucketRow_childWidth, 0);
            dividerWidth = (int) arrays.getDimension(AppResources.StyleableRes.BucketRow_dividerWidth, 0);

            arrays.recycle();
        }
        // Horizontal padding comes from the small dimension, while the existing vertical padding
        // is kept.
        int horizontalPadding = (int) context.getResources().getDimension(AppResources.DimenRes.small);
        setPadding(horizontalPadding, getPaddingTop(), horizontalPadding, getPaddingBottom());
        setOrientation(HORIZONTAL);
    }

    public void setChildLayout(int childLayout) {
        this.childLayout = childLayout;
    }

    public void setChildWidth(int childWidth) {
        // Takes a dimension resource id, not pixels, and stores its pixel value.
        this.childWidth = (int) getContext().getResources().getDimension(childWidth);
    }

    public void setChildCount(int childCount) {
        // Negative counts are ignored; zero switches back to the width-based count.
        if (childCount >= 0) {
            this.childCount = childCount;
        }
    }

    public void setDividerWidth(int dividerWidth) {
        // The divider is applied as a margin while children are inflated, so changing it
        // afterwards would have no effect.
        if (getChildCount() > 0) {
            throw new RuntimeException("childes are already created.");
        }

        this.dividerWidth = dividerWidth;
    }

    @Override
    public int getDividerWidth() {
        return dividerWidth;
    }

    public ViewGroup[] getChildes() {
        if (getChildCount() > 0) {
            throw new RuntimeException("childes are already added to bucket.");
        }

        if (childLayout == 0) {
            throw new RuntimeException("layout id not found make sure you set the layout ID.");
        }

        if (childWidth == 0 && childCount == 0) {
            throw new RuntimeException("child width or count is not set.");
        }

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The screen width divided by the child width, truncated: 1080 px / 300 px gives 3
        // children; a positive childCount then overrides this result.
        int childCount = (int) ((float) screenWidth / childWidth);
        if (this.childCount > 0) {
            childCount = this.childCount;
        }

        ViewGroup[] childes = new ViewGroup[childCount];

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < childCount; i++) {
            // Inflates with this row as the parent for layout params but without attaching it; the
            // view is added only after its params are set.
            childes[i] = (ViewGroup) inflater.inflate(childLayout, this, false);
            // Width MATCH_PARENT with weight 1 gives every child an equal share of the row.
            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    1
            );
            // Only children before the last get a right margin, so gaps appear between children
            // and not at the end.
            if (i != childCount - 1) {
                params.rightMargin = dividerWidth;
            }
            childes[i].setLayoutParams(params);
            addView(childes[i]);
        }

        return childes;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }
}
