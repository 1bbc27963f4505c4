/*
 * Bill id field that, on each text change, looks up a logo drawable for the full current text
 * through BillProvider and hands it to the registered IndexCallback.
 */
package ir.quavilin.sesoot.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import ir.quavilin.sesoot.callback.IndexCallback;
import ir.quavilin.sesoot.util.BillProvider;

public class BillEditText extends BaseEditText {
  /**
   * Holds a single listener; a second call to setOnBillIdChangeListener replaces the first.
   */
  IndexCallback indexCallback;
  Context context;

  public BillEditText(Context context) {
    super(context);
    setContext(context);
  }

  public BillEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    setContext(context);
  }

  public BillEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setContext(context);
  }

  public BillEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setContext(context);
  }

  private void setContext(Context context) {
    this.context = context;
  }

  public void setOnBillIdChangeListener(IndexCallback indexCallback) {
    this.indexCallback = indexCallback;
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int before, int after) {
    super.onTextChanged(text, start, before, after);
    // The null check skips the lookup while no listener is set, including changes made before
    // BillLinearLayout attaches.
    if (indexCallback != null) {
      // The value passed is a drawable id, or 0 when there is no match (a cleared field too); the
      // listener hides the logo on 0.
      indexCallback.onIndex(BillProvider.getBillLogo(text.toString()));
    }
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }
}
