package ir.quavilin.smarttabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager a SmartTabLayout follows; the caller makes it, gives it an adapter whose
 * getPageTitle names each tab, and hands it to SmartTabLayout.setViewPager.
 */
public class IAViewPager extends ViewPager {

    /**
     * For a pager made in code.
     */
    public IAViewPager(Context context) {
        super(context);
    }

    /**
     * The constructor used when the pager is inflated from a layout.
     */
    public IAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
