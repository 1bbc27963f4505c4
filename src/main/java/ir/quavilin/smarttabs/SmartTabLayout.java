/*
 * Shows one tab per page of an IAViewPager inside a horizontally scrolling view and keeps the tabs
 * and the pager in step. setViewPager clears the strip, installs an InternalPageListener, builds
 * the tab views from the adapter's page titles and scrolls to the current page. Page scroll
 * callbacks move TabStrip's indicator and scroll the row through scrollToTab. Tab clicks go to the
 * pager, which then calls the same listener. Text colors and the custom tab layout are read when
 * the tabs are built, so they must be set before setViewPager.
 */
package ir.quavilin.smarttabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import ir.quavilin.rtlizer.RtlTextView;
import ir.quavilin.rtlizer.RtlUtils;

public class SmartTabLayout extends HorizontalScrollView {

    /**
     * Set by setViewPager. Every scroll and click path checks it or needs it non-null before
     * touching the pager.
     */
    private IAViewPager viewPager;
    private TabPageChangeListener pageChangeListener;

    private TabStrip tabStrip;

    private int tabLayoutId;
    private int tabTitleId;

    /**
     * Subtracted from the scroll target past the first tab. This moves the selected tab that many
     * pixels away from the left edge.
     */
    private int scrollOffset;
    int cachedTabHeight;
    /**
     * Last x passed to scrollTo. onLayout compares it with getScrollX() to see if a layout pass
     * moved the scroll.
     */
    private int lastScrollX;

    /**
     * Both colors default to 0 (fully transparent) unless setTabTextColors is called before
     * setViewPager.
     */
    int selectedTextColor;
    int unselectedTextColor;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The strip fills the width, so its gravity can put the tabs on the right in RTL.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setTabTextColors(int selectedColor, int unselectedColor) {
        selectedTextColor = selectedColor;
        unselectedTextColor = unselectedColor;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomColorizer(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

//    set on pageChange.
    public void setOnPageChangeListener(TabPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(IAViewPager viewPager) {
        // Clears the old tabs first, so a second call, or a call with null, leaves no stale tabs.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // Seeding the listener with the current item tells onPageSelected which tab to switch
            // back to the unselected color.
            viewPager.setOnPageChangeListener(new InternalPageListener(viewPager.getCurrentItem()));
            populateTabStrip();

            // The strip fills the viewport, so right gravity moves tabs narrower than the view to
            // the right edge for RTL.
            if (RtlUtils.isRtl())
                tabStrip.setGravity(Gravity.RIGHT);

            // Posted because tab widths and left positions are only known after layout. Before
            // that, scrollToTab would compute against zero sizes.
            tabStrip.post(new Runnable() {
                @Override public void run() {
                    scrollToTab(SmartTabLayout.this.viewPager.getCurrentItem(), 0);
                }
            });
        }
    }


    protected TextView createDefaultTabView(Context context) {
        TextView textView = new RtlTextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb or newer, use the theme's selectableItemBackground as background
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On ICS or newer, enable all-caps
            textView.setAllCaps(true);
        }

        // Padding is 12dp converted to pixels. At density 2.0 that is (int)24.0 = 24 px on each
        // side.
        int padding = (int) (12.0f * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    public int getTabHeight() {

        // Measured once and cached. Example: a measured text height of 38 px at density 2.0 gives
        // 38 + 24 + 24 = 86 px.
        if (cachedTabHeight == 0) {

            int textHeight = getTextViewHeight();
            int padding = (int) (12.0f * getResources().getDisplayMetrics().density);

            cachedTabHeight = textHeight + padding + padding;
        }

        return cachedTabHeight;
    }

    private int getTextViewHeight() {
        RtlTextView textView = new RtlTextView(getContext());
        textView.setText("Text");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Width may be at most the screen width and height is unconstrained, so the sample text
        // reports its natural single-line height.
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        return textView.getMeasuredHeight();
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // A custom tab layout is used only when tabLayoutId is non-zero. The title view is
            // then looked up by tabTitleId and may be null.
            if (tabLayoutId != 0) {
                tabView = LayoutInflater.from(getContext())
                        .inflate(tabLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // If the custom layout has no title view but is itself a TextView, or the default view
            // was built, the tab view serves as the title.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }

            assert tabTitleView != null;

            // Only the pager's current item starts in the selected color. After that,
            // onPageSelected moves the colors.
            if (i == viewPager.getCurrentItem()) {
                tabTitleView.setTextColor(selectedTextColor);
            } else {
                tabTitleView.setTextColor(unselectedTextColor);
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            // All tabs share one listener, which finds the clicked tab by its position among the
            // strip's children.
            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Scroll back to the current tab if the scroll position was changed by the layout
        final int rawScrollX = getScrollX();
        // Only scrolls again when something other than scrollToTab changed the scroll position, so
        // a plain relayout doesn't fight an ongoing page scroll.
        if (viewPager != null && rawScrollX != lastScrollX) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // No children or an index out of range is a no-op. This covers calls before
        // populateTabStrip and an empty adapter.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedTab = tabStrip.getChildAt(tabIndex);
        // ViewGroup.getChildAt returns null past the last child. For the last tab,
        // extraScrollOffset then stays 0.
        View nextTab = tabStrip.getChildAt(tabIndex + 1);

        // Example: a tab at left 200 and width 100, offset 0.5, next tab 300–420, scrollOffset S.
        // extraOffset is 50 and the blended left and right are 250 and 360, so extraScrollOffset
        // is 55 and the target is 200 + 50 + 55 − S = 305 − S.
        int extraOffset = (int) (positionOffset * selectedTab.getWidth());

        int currentLeft = selectedTab.getLeft();
        int currentRight = selectedTab.getRight();

        int extraScrollOffset = 0;

        if (nextTab != null) {
            final float interpolatedLeft = nextTab.getLeft() * positionOffset + currentLeft * (1.0f - positionOffset);
            final float interpolatedRight = nextTab.getRight() * positionOffset + currentRight * (1.0f - positionOffset);
            extraScrollOffset = ((int) interpolatedRight - (int) interpolatedLeft) / 2;
        }

        int scrollAmount = (selectedTab.getLeft() + extraOffset);

        // The first tab at rest is scrolled to its own left edge, with no centering adjustment, so
        // the row starts flush.
        if (tabIndex > 0 || extraOffset > 0) {
            // Past the first tab, add half of the indicator width minus the scroll offset
            scrollAmount += extraScrollOffset - scrollOffset;
        }

        lastScrollX = scrollAmount;

        scrollTo(scrollAmount, 0);
    }

    public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {
        void onTabClicked(int position);
    }

    public interface TabColorizer {
        public int getIndicatorColor(int position);
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        int selectedPosition;

        InternalPageListener(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);
            scrollToTab(position, positionOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The children are cast to TextView, which matches the default tab view. The old tab
            // gets the unselected color before the new one gets the selected color.
            TextView selectedChild = (TextView) tabStrip.getChildAt(selectedPosition);
            selectedChild.setTextColor(unselectedTextColor);

            selectedChild = (TextView) tabStrip.getChildAt(position);
            selectedChild.setTextColor(selectedTextColor);

            selectedPosition = position;

            // While dragging or settling, onPageScrolled moves the indicator. Only an
            // idle change is applied here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
        }

    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Matches by identity against the strip's children. setCurrentItem then causes the
                // pager to call onPageSelected on the internal listener.
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);

                    if (pageChangeListener != null)
                        pageChangeListener.onTabClicked(i);

                    break;
                }
            }
        }
    }


}
