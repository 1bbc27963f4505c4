package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A single-line text view that scrolls its text endlessly; every constructor applies the marquee
 * setup so XML and code creation behave alike.
 */
public class MarqueeTextView extends BaseTextView {
	public MarqueeTextView(Context context) {
		super(context);
		configureMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureMarquee();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		configureMarquee();
	}
	
	
	private void configureMarquee() {
		/* Cause text to scroll */
		setSingleLine(true);
		setEllipsize (TextUtils.TruncateAt.MARQUEE);
		/* Allow focus in touch mode */
		setFocusableInTouchMode (true);
		/* Keep the text across state restore */
		setFreezesText(true);
		/* Endlessly scroll this message */
		setMarqueeRepeatLimit(-1);		
		/* Finally set the View to be focusable */
		setFocusable(true);
		// The marquee only runs while the view is selected, so selecting it here starts scrolling
		// without needing real focus.
		setSelected(true);
	}
}
