/*
 * Reformats card-number input into four-character groups split by dashes as the user types, and
 * keeps the caret beside the same character. beforeTextChanged saves the old text, and
 * afterTextChanged skips deletions and text that is already formatted. Otherwise it strips the
 * dashes, rebuilds the string and moves the caret. formatWithDashes leaves the new caret index in
 * cursorPosition, which afterTextChanged reads right after the call.
 */
package ir.quavilin.sesoot.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

public class CardNumberWatcher implements TextWatcher {
	/**
	 * Matches three or four dash-ended groups of four digits (or '*' of a saved card) followed by a
	 * final group of four; full text only.
	 */
	private static final Pattern cardPattern = Pattern.compile("(([0-9*]{4}-){3,4})([0-9*]{4}$)");
	String previousText;
	CardAutoCompleteTextView editText;
	int cursorPosition;

	public CardNumberWatcher(CardAutoCompleteTextView cardEditText) {
		editText = cardEditText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s.toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void afterTextChanged(Editable s) {
		String nowText = s.toString();
		// Shorter text is left alone, so backspacing over a dash does not put it back.
		if (previousText.length() > nowText.length() || cardPattern.matcher(nowText).matches()) {
			return;
		}

		// Removing the watcher first stops setText from calling back into afterTextChanged.
		this.editText.removeTextChangedListener(this);
		int pos = this.editText.getSelectionStart();
		// Taking away the dashes before the caret gives the count of characters before it, e.g.
		// caret 6 in "1234-5" gives 5.
		int offset = pos - this.countDashesBefore(nowText, pos);
		String numberFormatted = formatWithDashes(nowText.replaceAll("-", ""), offset);
		this.editText.setText(numberFormatted);
		this.editText.setSelection(cursorPosition);
		this.editText.addTextChangedListener(this);
		return;
	}

	private String formatWithDashes(CharSequence input, int offset) {
		String result = "";
		int i = 0, count = 0, digitsBefore = offset;
		for (; i < input.length(); i++) {
			result += input.charAt(i);
			count++;
			if (count == 4) {
				// Each dash placed before the caret moves it right by one. For "12345" with 5
				// characters before the caret, the dash after index 3 moves it from 5 to 6, giving
				// "1234-5". A full group also gets a trailing dash, so "1234" becomes "1234-" with
				// the caret at 5.
				if (digitsBefore > i) {
					offset++;
				}
				result += "-";
				count = 0;
			}
		}
		// limit the text to 19 characters when the cursor is past them
		if (offset > 19) {
			result = result.substring(0, 19);
			cursorPosition = 19;
		}else{
			cursorPosition = offset;
		}
		
		return result;
	}

	private int countDashesBefore(CharSequence sequence, int index) {
		int result = 0;
		for (int i = 0; i < sequence.length(); i++) {
			if (index > i && sequence.charAt(i) == '-') {
				result++;
			}
		}
		return result;
	}
}
