/*
 * Edit field for a ticket identifier that tells an IndexCallback which drawable to show for the
 * current text. It sends a fixed icon id when characters 8 to 11 hold one of two codes, and 0
 * otherwise. Once a listener is set it fires on every text change; TicketLinearLayout registers
 * itself as that listener.
 */
package ir.quavilin.sesoot.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import ir.quavilin.sesoot.callback.IndexCallback;
import ir.quavilin.sesoot.res.AppResources.DrawableRes;

public class TicketEditText extends BaseEditText {

	Context context;
	public TicketEditText(Context context) {
		super(context);
		storeContext(context);
	}

	public TicketEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		storeContext(context);
	}

	public TicketEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		storeContext(context);
	}
	
	public TicketEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		storeContext(context);
	}
	
	private void storeContext(Context context){
		this.context = context;
	}

	IndexCallback listener;
	/**
	 * Until a listener is set, changes go unreported, including any text set before then.
	 */
	public void setOnTicketIdChangeListener(IndexCallback listener){
		this.listener = listener;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if(listener != null){
			// Text shorter than 13 characters, empty or null included, reports 0 before any
			// substring is taken, so substring(8, 12) stays in range.
			if (TextUtils.isEmpty(text) || text.length() < 13) {
				 listener.onIndex(0);
			}else{
				// Characters 8 to 11 (exclusive 12) are compared; any other code hides the icon.
				if(text.toString().substring(8, 12).equals("0019") || text.toString().substring(8, 12).equals("0029")){
					 listener.onIndex(DrawableRes.ic_najabill);
				}else{
					 listener.onIndex(0);
				}
			}
		}
	}
}
