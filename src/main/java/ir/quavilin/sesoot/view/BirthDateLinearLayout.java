/*
 * Date-of-birth row holding a month spinner and day and year fields found by id among its
 * children. setupMonths fills the spinner with month names from an array resource. setMonth,
 * setDay and setYear push values into the three inputs, with months counted from 1.
 */
package ir.quavilin.sesoot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.quavilin.sesoot.adapter.DropdownAdapter;
import ir.quavilin.sesoot.res.AppResources.ArrayRes;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;

public class BirthDateLinearLayout extends LinearLayout {

  SpinnerTextView monthsSpinner;

  public BirthDateLinearLayout(Context context) {
    super(context);
  }

  public BirthDateLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BirthDateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BirthDateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Looks the spinner up on each call, unlike getSpMonths which caches it; both find the same
   * child.
   */
  public SpinnerTextView getSpinnerView() {
    return (SpinnerTextView) findViewById(IdRes.spinner);
  }

  public void setupMonths() {
    // Must run once the children exist, since the spinner is found by id.
    SpinnerTextView spinner = getSpMonths();
    spinner.setBackgroundColor(Color.TRANSPARENT);
    String[] monthNames = getContext().getResources().getStringArray(ArrayRes.months);
    spinner.setAdapter(new DropdownAdapter(getContext(), IdRes.tv_spinner, LayoutRes.item_dropdown,
        monthNames));
  }

  public SpinnerTextView getSpMonths() {
    // Cached on first successful lookup; a call before the children exist returns null and caches
    // nothing, so a later call tries again.
    if (monthsSpinner == null) {
      monthsSpinner = (SpinnerTextView) findViewById(IdRes.spinner);
    }
    return monthsSpinner;
  }

  public void setMonth(int month) {
    // Month 1 selects index 0 and 12 selects index 11; the value is not range checked.
    getSpMonths().setSelection(month - 1);
  }

  /**
   * Day and year are written as plain decimal text, e.g. 5 becomes "5" with no padding.
   */
  public void setDay(int day) {
    ((EditText) findViewById(IdRes.et_day)).setText("" + day);
  }

  public void setYear(int year) {
    ((EditText) findViewById(IdRes.et_year)).setText("" + year);
  }

}
