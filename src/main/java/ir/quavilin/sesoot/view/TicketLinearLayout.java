/*
 * Row that shows or hides a ticket icon to match the ticket field's text. On attach it registers
 * itself with the TicketEditText as its IndexCallback. Each onIndex call then looks up the icon
 * and hides it for 0, or shows it with the given drawable resource.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.quavilin.sesoot.callback.IndexCallback;
import ir.quavilin.sesoot.res.AppResources.IdRes;

public class TicketLinearLayout extends LinearLayout implements IndexCallback {
	
	private TicketEditText ticketEdit;

	public TicketLinearLayout(Context context) {
		super(context);
		initView();
	}

	public TicketLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TicketLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TicketLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}
	
	private void initView(){
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The child with id et_ticket_id must be a TicketEditText; no callbacks arrive before
		// attach.
		ticketEdit = (TicketEditText) findViewById(IdRes.et_ticket_id);
		ticketEdit.setOnTicketIdChangeListener(this);
	}

	@Override
	public void onIndex(int id) {
		// Looked up on each call rather than cached; the layout needs an ImageView with id
		// iv_ticket.
		ImageView icon = (ImageView) findViewById(IdRes.iv_ticket);
		// 0 means no icon, and GONE also frees its space in the row.
		if(id == 0){
			icon.setVisibility(GONE);
		}else{
			icon.setVisibility(VISIBLE);
			icon.setImageResource(id);
		}
	}
}
