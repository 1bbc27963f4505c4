/*
 * Edit field that aligns its content to the end side while empty and to the start side once it
 * holds any text.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

public class PasswordEditText extends BaseEditText {

	public PasswordEditText(Context context) {
		super(context);
		applyGravity(context);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyGravity(context);
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyGravity(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		applyGravity(context);
	}
	
	/**
	 * All four constructors call this, so an empty field starts end-aligned.
	 */
	private void applyGravity(Context context){
		setGravity(Gravity.END);
	}

	/**
	 * TextView runs this for every change, setText included, so clearing the field in code also
	 * switches back to END. Typing a first character flips it to START.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (text.length() > 0) {
			setGravity(Gravity.START);
		}else{
			setGravity(Gravity.END);
		}
	}
}
