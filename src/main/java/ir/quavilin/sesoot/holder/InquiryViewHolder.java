package ir.quavilin.sesoot.holder;

import android.support.v4.app.r;
import android.view.View;
import android.widget.Button;

import com.a.a.u;

import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.sesoot.dialog.MessageDialog;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.sesoot.request.ResultTask;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.smartloading.dialog.LoadingDialog;

/**
 * Holds the inquiry button; the bound value is the fragment the message dialog is shown on.
 */
public class InquiryViewHolder extends BaseRecyclerAdapter.ItemViewHolder<r> {
  Button inquiryButton;

  public InquiryViewHolder(View itemView) {
    super(itemView);

    inquiryButton = (Button) itemView.findViewById(IdRes.b_inquiry);
  }

  @Override
  public void bind(r fragment, Object... parents) {
    inquiryButton.setOnClickListener(new InquiryClickListener(fragment));
  }

  /**
   * Serves both as the click handler and as the callback of the task it starts, so the result
   * reaches the same fragment.
   */
  private class InquiryClickListener implements View.OnClickListener, ResultTask.ResultCallback {
    private r fragment;

    private InquiryClickListener(r fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
      // The dialog and the loading state share the tag "LoadingInquiry"; the callbacks below must
      // use the same tag to update that dialog.
      MessageDialog.show(fragment, "LoadingInquiry");
      LoadingDialog.Manager.showLoading("LoadingInquiry");
      // A new task runs on every click, so repeated taps start repeated requests.
      new ResultTask(this).execute(null);
    }

    @Override
    public void onInquiryLoaded(BaseResponse response) {
      LoadingDialog.Manager.showMessage("LoadingInquiry",
          new LoadingDialog.Message(response.message, inquiryButton.getContext().getString(StringRes.accept)));
    }

    @Override
    public void onInquiryError(u error) {
      LoadingDialog.Manager.showMessage("LoadingInquiry",
          new LoadingDialog.Message(com.a.a.a.c_2.a(error), inquiryButton.getContext().getString(StringRes.accept)));
    }
  }
}
