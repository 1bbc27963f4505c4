/*
 * Keeps a separate hint label in step with an RtlEditText, showing it only while the field is
 * empty. In right-to-left layouts the label gets side padding when an error is set on an empty
 * field, and loses it when the error clears. Nothing happens until attachListeners registers the
 * watcher for both text and error events.
 */
package ir.quavilin.sesoot.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import ir.quavilin.rtlizer.RtlEditText;
import ir.quavilin.rtlizer.RtlUtils;

public class ErrorHintWatcher implements TextWatcher, RtlEditText.ErrorListener{
	RtlEditText editField;
	TextView hintView;
	int paddingPx;
	boolean paddingEnabled;
	
	public ErrorHintWatcher(RtlEditText editField, TextView hintView){
		this.editField = editField;
		this.hintView = hintView;
		// 24 dp in pixels, e.g. 48 px at density 2.
		paddingPx = (int) (24 * hintView.getResources().getDisplayMetrics().density);
		// Direction is read once here, so a later change of direction is not seen.
		paddingEnabled = RtlUtils.isRtl();
	}
	
	public void attachListeners(){
		editField.addTextChangedListener(this);
		editField.setOnErrorSetListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (editField.getText().length() == 0) {
			hintView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the label's space, so the layout does not shift on the first
			// keystroke.
			hintView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onErrorSet() {
		if(paddingEnabled){
			if (editField.getText().length() == 0) {
				hintView.setPadding(paddingPx, 0, paddingPx, 0);
			}
		}
	}

	@Override
	public void onErrorCleared() {
		if(paddingEnabled){
			hintView.setPadding(0, 0, 0, 0);
		}
	}
}
