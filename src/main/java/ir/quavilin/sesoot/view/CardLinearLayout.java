/*
 * Card row that shows a bank logo beside the card number field. On attach it subscribes to the
 * field, and the bank id it receives is used directly as a drawable resource id, with 0 hiding the
 * logo.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.quavilin.sesoot.callback.PositionCallback;
import ir.quavilin.sesoot.res.AppResources.IdRes;

public class CardLinearLayout extends LinearLayout implements PositionCallback {
  private CardAutoCompleteTextView cardEditText;

  public CardLinearLayout(Context context) {
    super(context);
  }

  public CardLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public CardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Looked up on attach; a reattach finds this layout among the field's listeners already.
    cardEditText = (CardAutoCompleteTextView) findViewById(IdRes.ac_pan);
    cardEditText.addPositionCallback(this);
  }

  @Override
  public void onPosition(int position) {
    // Looked up on every call rather than cached.
    ImageView bankLogo = (ImageView) findViewById(IdRes.iv_bank);
    // Non-zero values go straight to setImageResource, so a bank id must be a valid drawable id;
    // GONE drops the logo's space in the row.
    if (position != 0) {
      bankLogo.setVisibility(VISIBLE);
      bankLogo.setImageResource(position);
    } else {
      bankLogo.setVisibility(GONE);
    }
  }
}
