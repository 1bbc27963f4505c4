/*
 * Phone number row that sits between a PhoneEditText and an outer listener. On attach it finds the
 * number field, subscribes to its operator changes and makes the me icon fill in the stored user's
 * cell number. Each operator report updates the operator logo, hidden for null, and is then passed
 * on to the listener set through setOnOperatorChangeListener. The contacts and me icons are
 * exposed so callers can reach them.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.quavilin.sesoot.callback.LoginCallback;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.util.Operator;

public class CellNumberLinearLayout extends LinearLayout implements LoginCallback {
  private PhoneEditText phoneEditText;
  /**
   * Optional outer listener; while null, operator changes only update the logo.
   */
  private LoginCallback loginCallback;

  public CellNumberLinearLayout(Context context) {
    super(context);
    init();
  }

  public CellNumberLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public CellNumberLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CellNumberLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Looked up on attach; setPhoneNumber before attach finds a null field.
    phoneEditText = (PhoneEditText) findViewById(IdRes.et_cell_number);
    phoneEditText.setOnPhoneNumChangeListener(this);
    ImageView imageView = (ImageView) findViewById(IdRes.iv_me);
    // Set on attach; a later setOnClickListener on the view from getViewMeIcon replaces this one.
    imageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads the user's number at click time, not at attach time.
        phoneEditText.setText(User.getInstance().getCellNumber());
      }
    });
  }

  private void init() {

  }

  public View getViewContactsIcon() {
    return findViewById(IdRes.iv_contact);
  }

  public View getViewMeIcon() {
    return findViewById(IdRes.iv_me);
  }

  /**
   * Sets the listener that gets the operator result after the logo is updated.
   */
  public void setOnOperatorChangeListener(LoginCallback loginCallback) {
    this.loginCallback = loginCallback;
  }

  @Override
  public void onOperatorChanged(Operator operator) {
    ImageView imageView = (ImageView) findViewById(IdRes.iv_operator);
    // A null operator hides the logo; GONE also frees its space.
    if (operator == null) {
      imageView.setVisibility(GONE);
    } else {
      imageView.setVisibility(VISIBLE);
      imageView.setImageResource(operator.getLogo());
    }
    // Forwarded after the logo update, so the outer listener sees the view already changed.
    if (loginCallback != null) {
      loginCallback.onOperatorChanged(operator);
    }
  }

  public void setPhoneNumber(String number) {
    phoneEditText.setText(number);
  }
}
