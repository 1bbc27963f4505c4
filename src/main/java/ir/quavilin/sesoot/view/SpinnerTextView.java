/*
 * Spinner built on AppCompatSpinner whose constructors all pass through initAttributes, which
 * returns at once in the layout editor. Its setBackground works on each API level by picking the
 * call the running platform supports.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class SpinnerTextView extends AppCompatSpinner {

    public SpinnerTextView(Context context) {
		super(context);
		initAttributes(null);
	}

    /**
     * mode picks the popup style, dialog or dropdown, as in Spinner.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SpinnerTextView(Context context, int mode) {
		super(context, mode);
		initAttributes(null);
	}

	public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public SpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        initAttributes(attrs);
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initAttributes(AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}
	}
	
	@Override
	public void setBackground(Drawable background) {
		// View.setBackground exists only from API 16; older versions take the same drawable
		// through setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			super.setBackground(background);
		}else{
			setBackgroundDrawable(background);
		}
	}
}
