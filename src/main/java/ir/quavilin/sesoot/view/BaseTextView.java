/*
 * Text view counterpart of the other Base views: each of its four constructors ends by replacing
 * the typeface with the one from FontCache, except in the layout editor's edit mode.
 */
package ir.quavilin.sesoot.view;

import android.content.Context;
import android.util.AttributeSet;

import ir.quavilin.rtlizer.RtlTextView;

public class BaseTextView extends RtlTextView {
  public BaseTextView(Context context) {
    super(context);
    applyFont(context);
  }

  public BaseTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFont(context);
  }

  public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyFont(context);
  }

  public BaseTextView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                      final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    applyFont(context);
  }

  /**
   * Runs last in each constructor, so it overrides any typeface set from XML attributes.
   */
  private void applyFont(Context context) {
    if (isInEditMode()) {
      return;
    }
    setTypeface(FontCache.loadTypeface(context));
  }
}
