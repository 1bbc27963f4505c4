/*
 * Edit field for an 11-digit mobile number starting "09". An inner TextWatcher checks each change
 * against the allowed prefixes and rewrites a leading "0098" to "0". It caps the length at 11 by
 * undoing or trimming, reports the operator for the text to an optional LoginCallback, and flags a
 * bad prefix with an error. getNumber and getOperator read the current text for callers.
 */
package ir.quavilin.sesoot.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import ir.quavilin.sesoot.callback.LoginCallback;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.Operator;

public class PhoneEditText extends BaseEditText {

	/**
	 * Field initializers run after the super constructor returns and before the constructor body,
	 * so attachWatcher sees this watcher.
	 */
	TextWatcher textWatcher = new PhoneNumberWatcher();

	public PhoneEditText(Context context) {
		super(context);
		attachWatcher();
	}

	public PhoneEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		attachWatcher();
	}

	public PhoneEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attachWatcher();
	}

	private void attachWatcher() {
		// Removing first keeps at most one copy registered.
		removeTextChangedListener(textWatcher);
		addTextChangedListener(textWatcher);
	}
	
	LoginCallback phoneNumListener ;
	public void setOnPhoneNumChangeListener(LoginCallback listener){
		phoneNumListener = listener;
	}
	
	public String getNumber(){
		String phoneNum = getText().toString();
		// E.g. "09121234567" is returned, while "9121234567" or any 12-character text gives null.
		if(phoneNum.length() != 11 || !phoneNum.startsWith("09")){
			return null;
		}
		return phoneNum;
	}
	
	public Operator getOperator(){
		String phoneNum = getText().toString();
		// Fewer than four characters gives null without asking Operator.
		if(phoneNum.length() < 4){
			return null;
		}
		return Operator.getOperator(phoneNum);
	}

	private class PhoneNumberWatcher implements TextWatcher {

		int cursorPosition;
		String lastText;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lastText = s.toString();
			// start is where the change begins, and it becomes the caret when a too-long edit is
			// undone.
			cursorPosition = start;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String nowText = s.toString();
			boolean isValid = true;
			// Checks the text typed so far against allowed prefixes: "0", then "09" or "00", then
			// "09x" or "009". The "00" path leads only to the "0098" rewrite below.
			switch (nowText.length()) {
			case 0:
			case 1:
				isValid = nowText.equals("0");
				break;
			case 2:
				isValid = nowText.equals("09") || nowText.equals("00");
				break;
			case 3:
				isValid = nowText.startsWith("009") || nowText.startsWith("09");
				break;
			default:
				// handle replacing of 0098 with 0
				if (nowText.startsWith("0098")) {
					int pos = getSelectionStart();
					nowText = nowText.replaceFirst("0098", "0");
					// setText re-enters this watcher with the shorter text, and nowText is updated
					// so the length check below uses it. E.g. "00989121234567" becomes
					// "09121234567"; a caret at 14 moves to 11, and one inside the removed prefix
					// goes to 1.
					setText(nowText);
					if (pos > 0) {
						if (pos <= 4) {
							pos = 1;
						} else {
							pos -= 3;
						}
						setSelection(pos);
					}
				} else {
					isValid = nowText.startsWith("09");
				}
				break;
			}
			if (nowText.length() > 11) {
				// An edit that goes past 11 characters is undone to the previous text, with the
				// caret at the change's start. If the field was empty before, as with a long
				// paste, the first 11 characters are kept instead.
				if (lastText.length() > 0) {
					// too long: restore the previous text
					int pos = cursorPosition;
					setText(lastText);
					setSelection(pos);
				} else {
					String validNum = nowText.substring(0, 11);
					setText(validNum);
				}
			} else {
				if(phoneNumListener != null){
					phoneNumListener.onOperatorChanged(getOperator());
				}
				if (nowText.length() != 0 && !isValid) {
					// Posting defers setError until the current change has been dispatched; empty
					// text never gets an error.
					post(new Runnable() {
						
						@Override
						public void run() {
							setError(getContext().getString(StringRes.invalid_phone));
						}
					});
				}
				lastText = null;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// do nothing
		}
	}
}
