/*
 * Holds the tab views in a row and paints the selection indicator under them in onDraw.
 * SmartTabLayout calls setScrollPosition with a page index and a fraction from 0 to 1. The bar is
 * then drawn between that tab and the next, with its color blended between theirs. Colors come
 * from the custom colorizer when one is set. Otherwise they come from SimpleTabColorizer, whose
 * color setters clear the custom one.
 */
package ir.quavilin.smarttabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

@SuppressLint("ViewConstructor")
class TabStrip extends LinearLayout {

    private Paint indicatorPaint;

    private int selectedPosition;
    private float positionOffset;

    private SmartTabLayout.TabColorizer customColorizer;
    private SimpleTabColorizer defaultColorizer;

    /**
     * The part of the strip's height used for the indicator. onDraw clamps it to the range 0–1.
     */
    private float indicatorRatio;

    private static int blendColors(int color1, int color2, float ratio) {
        // ratio is the weight of color1 and alpha is dropped. Example: red 255 against 0 with
        // ratio 0.25 gives 63.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void setCustomColorizer(SmartTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        // Example: a strip 96 px high gives (int)(0.0625 × 96) = 6 px of indicator at the bottom.
        int indicatorHeight = (int) (Math.min(Math.max(0f, indicatorRatio), 1f) * height);

        // Render the active indicator
        final SmartTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        if (childCount > 0) {
            // selectedPosition must be a valid child index here. SmartTabLayout only passes
            // positions that it has checked against the child count.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The bar blends toward the next tab only mid-scroll and only when a next tab exists.
            // At offset 0 it sits exactly under the selected tab.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next tab's color gets weight positionOffset. At 0.25, the result is a
                    // quarter of the next color and three quarters of the current one.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);

                // Draw the selection partway between the tabs
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            canvas.drawRect(left, height - indicatorHeight, right,
                    height, indicatorPaint);
        }
    }

    private static class SimpleTabColorizer implements SmartTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat by position modulo the array length, so two colors alternate across
            // the tabs. A null or empty array makes this throw, so colors must be set before the
            // first draw with tabs.
            return indicatorColors[position % indicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }

    TabStrip(Context context) {
        super(context);
        // A LinearLayout skips onDraw unless told otherwise, and onDraw draws the indicator.
        setWillNotDraw(false);
        indicatorPaint = new Paint();
        defaultColorizer = new SimpleTabColorizer();
        // 3dp of a 48dp tab.
        indicatorRatio = 0.0625f;
    }
}
