/*
 * Checks the RTL layouts and toolbar under Robolectric with RtlUtils set up: START and END in a
 * linear and a relative layout land on the mirrored sides of a 100 by 100 box, and the toolbar
 * shows the title from the attributes it was built with.
 */
package ir.quavilin.rtlizer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ir.quavilin.rtlizer.toolbar.RtlToolbar;
import ir.quavilin.sepcharge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtlLayoutTest {

    @Test
    public void inRtlStartLaysOutOnTheRightAndEndOnTheLeft() {
        RtlUtils.initialise("fonts/yekan.ttf", () -> true);
        Context context = RuntimeEnvironment.getApplication();

        // A plain RtlLinearLayout has START gravity.
        RtlLinearLayout linear = new RtlLinearLayout(context);
        View first = new View(context);
        linear.addView(first, new LinearLayout.LayoutParams(10, 10));
        layout(linear);
        // In a 100 px wide box, a 10 px child at the start in RTL sits at 100 - 10 = 90.
        assertEquals(90, first.getLeft());

        RtlRelativeLayout relative = new RtlRelativeLayout(context);
        // alignParentEnd and marginEnd are the app's own attrs, read through generateLayoutParams.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "10px")
                .addAttribute(android.R.attr.layout_height, "10px")
                .addAttribute(R.attr.alignParentEnd, "true")
                .addAttribute(R.attr.marginEnd, "5px")
                .build();
        View end = new View(context);
        relative.addView(end, relative.generateLayoutParams(attrs));
        layout(relative);
        // End in RTL is the left edge, so the 5 px end margin puts the view's left at 0 + 5 = 5.
        assertEquals(5, end.getLeft());
    }

    @Test
    public void toolbarShowsTheTitleItsLayoutDeclares() {
        RtlUtils.initialise("fonts/yekan.ttf", () -> true);
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet titled = Robolectric.buildAttributeSet().addAttribute(android.R.attr.title, "Pay").build();
        // The app's toolbar layout, its toolbar tag carrying a title.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        // The factory swaps the layout's RtlToolbar tag for one built from the titled attributes;
        // returning null lets every other tag inflate as usual.
        inflater.setFactory((name, c, attrs) -> name.endsWith("RtlToolbar") ? new RtlToolbar(c, titled) : null);
        RtlToolbar toolbar = (RtlToolbar) inflater.inflate(R.layout.rtl_toolbar, null);
        assertEquals("Pay", toolbar.getTvTitle().getText().toString());
    }

    /**
     * Exact 100 by 100 specs, so the expected positions above follow from that width.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }
}
