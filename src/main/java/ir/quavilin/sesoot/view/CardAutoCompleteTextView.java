/*
 * Card number field with autocomplete that applies the FontCache typeface and, on each text
 * change, tells every registered PositionCallback the bank id parsed from its text. Empty text
 * reports 0, which CardLinearLayout treats as no bank.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import ir.quavilin.sesoot.callback.PositionCallback;
import ir.quavilin.sesoot.model.Card;

import java.util.ArrayList;
import java.util.List;

public class CardAutoCompleteTextView extends AutoCompleteTextView {
  /**
   * Created by the first addPositionCallback; while null, text changes notify no one.
   */
  private List<PositionCallback> callbacks;

  public CardAutoCompleteTextView(Context context) {
    super(context);
    applyFont(context);
  }

  public CardAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFont(context);
  }

  public CardAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyFont(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CardAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    applyFont(context);
  }

  private void applyFont(Context context) {
    if (isInEditMode()) {
      return;
    }
    setTypeface(FontCache.loadTypeface(context));
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int before, int after) {
    super.onTextChanged(text, start, before, after);
    if (callbacks != null) {
      // Card.parse runs only on non-empty text, reparsing the whole text each time; an empty field
      // sends 0 without parsing.
      int bankId =
          text.toString().length() > 0 ? Card.parse(text.toString()).getBankId() : 0;
      for (PositionCallback callback : callbacks)
        callback.onPosition(bankId);
    }
  }

  public void addPositionCallback(PositionCallback callback) {
    if (callbacks == null) callbacks = new ArrayList<>();
    // contains uses equals, so adding the same listener twice keeps one entry.
    if (!callbacks.contains(callback)) callbacks.add(callback);
  }
}
