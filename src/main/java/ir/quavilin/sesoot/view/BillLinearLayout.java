/*
 * Row that pairs the bill id field with a company logo. On attach it registers itself as the
 * field's listener, and each drawable id it receives is shown in the logo view, or hides the logo
 * when 0.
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

public class BillLinearLayout extends LinearLayout implements IndexCallback {
  private BillEditText billEditText;

  public BillLinearLayout(Context context) {
    super(context);
    init();
  }

  public BillLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public BillLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BillLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Looked up on attach, after the XML children have been added; a missing or differently typed
    // et_bill_id child throws here.
    billEditText = (BillEditText) findViewById(IdRes.et_bill_id);
    billEditText.setOnBillIdChangeListener(this);
  }

  private void init() {

  }

  @Override
  public void onIndex(int index) {
    // Looked up on each call rather than cached; GONE also removes the logo's space from the row.
    ImageView companyLogo = (ImageView) findViewById(IdRes.iv_company);
    if (index != 0) {
      companyLogo.setVisibility(VISIBLE);
      companyLogo.setImageResource(index);
    } else {
      companyLogo.setVisibility(GONE);
    }
  }
}
