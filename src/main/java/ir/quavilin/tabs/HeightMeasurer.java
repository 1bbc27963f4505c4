package ir.quavilin.tabs;

import android.content.res.TypedArray;
import android.view.View;

import ir.quavilin.smarttabs.SmartTabLayout;

public class HeightMeasurer {

	public SmartTabLayout tabLayout;

	View view;

	int cachedHeight;

	/**
	 * @param view the bar whose height is measured; set tabLayout too when tabs sit under it.
	 */
	public HeightMeasurer(View view) {
		this.view = view;
	}

	public int getBarHeight() {
		// A nonzero cached height wins; zero means nothing cached, so a real height of zero is
		// never cached here.
		if (cachedHeight != 0) return cachedHeight;
		int height = view.getHeight();
		// Zero or less means the view has not been laid out.
		if (height > 0) return height;

		// View not laid out yet: fall back to the theme's action bar size
		TypedArray array = view.getContext().obtainStyledAttributes(new int[] {
				ResourceIds.Attr.actionBarSize
		});

		// Defaults to 0 if the theme does not define the attribute.
		float result = array.getDimension(0, 0);

		// The TypedArray must be recycled after reading its values.
		array.recycle();

		return (int) result;
	}

	public int getTotalHeight() {
		// Without a tab layout only the bar height counts.
		return tabLayout == null ? getBarHeight() : getBarHeight() + tabLayout.getTabHeight();
	}

}
