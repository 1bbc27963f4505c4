/*
 * Binds a button that opens a message dialog tagged "LoadingInquiry", posts a start-loading event
 * for that tag and runs a ResultTask whose callback is the same listener. The task's success or
 * error is then posted as a message under the same tag, with a localized accept label. The tag
 * string links the dialog to both events, so it has to match in all three places.
 */
package ir.quavilin.sesoot.holder;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.EnvelopeError;

import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.sesoot.dialog.MessageDialog;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.sesoot.request.ResultTask;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.smartloading.dialog.LoadingDialog;

/**
 * Holds the inquiry button; the bound value is the fragment manager the message dialog is shown in.
 */
public class InquiryViewHolder extends BaseRecyclerAdapter.ItemViewHolder<FragmentManager> {
  Button inquiryButton;

  public InquiryViewHolder(View itemView) {
    super(itemView);

    inquiryButton = (Button) itemView.findViewById(IdRes.b_inquiry);
  }

  @Override
  public void bind(FragmentManager fragmentManager, Object... parents) {
    // Each bind sets a new listener, replacing the one from the previous bind, so a click uses the
    // fragment manager of the latest bind.
    inquiryButton.setOnClickListener(new InquiryClickListener(fragmentManager));
  }

  /**
   * Serves both as the click handler and as the callback of the task it starts, so the result
   * reaches the same fragment manager.
   */
  private class InquiryClickListener implements View.OnClickListener, ResultTask.ResultCallback {
    private FragmentManager fragmentManager;

    private InquiryClickListener(FragmentManager fragmentManager) {
      this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(View v) {
      // The shared tag ties this dialog to the loading and message events posted below.
      MessageDialog.showMessage(fragmentManager, "LoadingInquiry");
      LoadingDialog.DialogEvent.postStartLoading("LoadingInquiry");
      new ResultTask(this).execute(null);
    }

    @Override
    public void onInquiryLoaded(BaseResponse response) {
      // On success the text comes from the response; the button's context supplies the accept
      // label.
      LoadingDialog.DialogEvent.postMessage("LoadingInquiry",
          new LoadingDialog.MessageData(response.message, inquiryButton.getContext().getString(StringRes.accept)));
    }

    @Override
    public void onInquiryError(VolleyError error) {
      // On failure the text is taken from the Volley error instead; the tag and button label match
      // the success path.
      LoadingDialog.DialogEvent.postMessage("LoadingInquiry",
          new LoadingDialog.MessageData(EnvelopeError.getErrorMessage(error), inquiryButton.getContext().getString(StringRes.accept)));
    }
  }
}
