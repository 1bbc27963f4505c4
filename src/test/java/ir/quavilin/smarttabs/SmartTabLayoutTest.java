/*
 * Wires a three-page IAViewPager to a SmartTabLayout and lays it out at a fixed 600 by 100 size.
 * It then checks both directions of the link: a tab click selects its page, and a page change
 * moves the selection indicator, whether it comes from a click or from the pager. The indicator's
 * position is read by calling the strip's onDraw with a Canvas that only records rectangles.
 */
package ir.quavilin.smarttabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import ir.quavilin.rtlizer.RtlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartTabLayoutTest {

    /** Keeps the left and top edges of the last rectangle drawn: the indicator. */
    static class IndicatorCanvas extends Canvas {
        /**
         * -1 means no rectangle has been drawn yet.
         */
        float left = -1;
        float top = -1;

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Each call overwrites the previous values, so the test relies on the indicator being
            // the last rectangle drawn.
            this.left = left;
            this.top = top;
        }
    }

    @Test
    public void tabClickMovesThePagerAndPageChangeMovesTheIndicator() {
        RtlUtils.initialise("fonts/yekan.ttf", () -> true);
        Context context = RuntimeEnvironment.getApplication();
        IAViewPager pager = new IAViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles become the tab labels, one tab per page, which gives the three tabs
                // checked below.
                return "Page " + position;
            }
        });
        SmartTabLayout tabs = new SmartTabLayout(context);
        tabs.setSelectedIndicatorColors(Color.WHITE);
        tabs.setTabTextColors(Color.WHITE, Color.GRAY);
        tabs.setViewPager(pager);
        // Exact measure and layout give the tabs real positions; without them every left edge
        // would be 0 and the checks below could not tell the tabs apart.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 600, 100);
        // The tab views live in the TabStrip, which is the layout's first child.
        TabStrip strip = (TabStrip) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());

        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        IndicatorCanvas canvas = new IndicatorCanvas();
        // Drawn straight after the click, so the indicator must already sit under tab 2.
        strip.onDraw(canvas);
        assertEquals(strip.getChildAt(2).getLeft(), (int) canvas.left);
        assertTrue(canvas.top < strip.getHeight());

        pager.setCurrentItem(1);
        strip.onDraw(canvas);
        assertEquals(strip.getChildAt(1).getLeft(), (int) canvas.left);
        // Guards the check above: if the two tabs shared a left edge, that check would pass even
        // when the indicator had not moved.
        assertNotEquals(strip.getChildAt(2).getLeft(), strip.getChildAt(1).getLeft());
    }
}
