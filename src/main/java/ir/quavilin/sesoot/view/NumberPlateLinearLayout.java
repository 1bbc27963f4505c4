/*
 * Fills a plate-code dropdown inside this layout once the view is attached to a window. The child
 * frame and spinner are looked up in onAttachedToWindow rather than in the constructors, because
 * children declared in XML are added after the constructor returns. The codes come from a string
 * array resource and go into a DropdownAdapter set on the spinner.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.quavilin.sesoot.adapter.DropdownAdapter;
import ir.quavilin.sesoot.res.AppResources.ArrayRes;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.util.view.ViewUtils;

public class NumberPlateLinearLayout extends LinearLayout{
	/**
	 * Both fields stay null until the first attach.
	 */
	FrameLayout spinnerFrame;
	SpinnerTextView spinner;

	public NumberPlateLinearLayout(Context context) {
		super(context);
		initLayout();
	}

	public NumberPlateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public NumberPlateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NumberPlateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initLayout();
	}
	
	private void initLayout(){
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A child of another type under these ids makes the cast throw, and a missing spinner
		// makes setAdapter throw.
		spinnerFrame = (FrameLayout) findViewById(IdRes.fl_spinner);
		ViewUtils.initView(spinnerFrame, null);
		spinner = (SpinnerTextView) findViewById(IdRes.spinner);
		// Runs on every attach, so each reattach gives the spinner a fresh adapter.
		loadPlateCodes();
	}
	
	private void loadPlateCodes(){
		String[] plateCodes = getResources().getStringArray(ArrayRes.number_plate_code);
		DropdownAdapter adapter = new DropdownAdapter(getContext(), IdRes.tv_spinner, LayoutRes.item_dropdown, plateCodes);
		spinner.setAdapter(adapter);
	}

}
