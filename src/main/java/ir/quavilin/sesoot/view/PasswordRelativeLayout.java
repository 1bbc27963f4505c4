/*
 * Relative layout that, once attached, finds its PIN field and hint label and links them through
 * an ErrorHintWatcher.
 */
package ir.quavilin.sesoot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.quavilin.rtlizer.RtlEditText;
import ir.quavilin.rtlizer.RtlRelativeLayout;
import ir.quavilin.sesoot.res.AppResources.IdRes;

/***
 * Used to provide a listener on the PinField
 * Also provides error state RTL padding for the hintView
 **/
public class PasswordRelativeLayout extends RtlRelativeLayout {
	private RtlEditText pinField;
	private TextView hintView;

	public PasswordRelativeLayout(Context context) {
		super(context);
	}

	public PasswordRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public PasswordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Lookups wait for attach because XML children are not yet present while the constructors
		// run. The layout needs an RtlEditText with id et_pin and a TextView with id tv_hint.
		pinField = (RtlEditText) findViewById(IdRes.et_pin);
		hintView = (TextView) findViewById(IdRes.tv_hint);
		
		// The watcher is kept by the edit field as its text and error listener, not in a field
		// here. Each attach creates and registers another one.
		new ErrorHintWatcher(pinField, hintView).attachListeners();
	}
}
