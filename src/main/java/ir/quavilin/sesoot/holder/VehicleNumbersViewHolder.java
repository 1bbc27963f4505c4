/*
 * Binds a button that fetches vehicle numbers with an InfoTask and lets the user pick one from a
 * list dialog. The click listener opens a message dialog tagged "LoadingProfile", posts a loading
 * event and serves as the task's callback. When numbers arrive it dismisses the loading state and
 * shows an AlertDialog list; otherwise it posts a message under the same tag. Choosing a row
 * passes the matching ApiResponse to the filter set through setFilter.
 */
package ir.quavilin.sesoot.holder;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.EnvelopeError;

import ir.quavilin.adapter.BaseRecyclerAdapter;
import ir.quavilin.sesoot.adapter.VehicleNumberAdapter;
import ir.quavilin.sesoot.callback.ResponseCallback;
import ir.quavilin.sesoot.dialog.MessageDialog;
import ir.quavilin.sesoot.model.ApiResponse;
import ir.quavilin.sesoot.g.response.VehicleResponse;
import ir.quavilin.sesoot.request.InfoTask;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.VehicleType;
import ir.quavilin.smartloading.dialog.LoadingDialog;

import java.util.ArrayList;

public class VehicleNumbersViewHolder extends BaseRecyclerAdapter.ItemViewHolder<FragmentManager> {
  Button vehicleButton;
  /**
   * Receiver of the chosen vehicle entry; null until setFilter is called, and the row click uses
   * it without a check, so it must be set before a row is tapped.
   */
  ResponseCallback filter;
  /**
   * Kept in a field so the row click listener can dismiss it; each new list replaces the previous
   * reference.
   */
  private android.support.v7.app.AlertDialog vehicleDialog;

  public VehicleNumbersViewHolder(View itemView) {
    super(itemView);

    vehicleButton = (Button) itemView.findViewById(IdRes.b_vehicle_numbers);
  }

  @Override
  public void bind(FragmentManager fragmentManager, Object... parents) {
    // Each bind replaces the click listener with one holding the current fragment manager.
    vehicleButton.setOnClickListener(new VehicleNumbersClickListener(fragmentManager));
  }

  public void setFilter(ResponseCallback filter) {
    this.filter = filter;
  }

  private class VehicleNumbersClickListener implements View.OnClickListener, InfoTask.InfoCallback {
    private FragmentManager fragmentManager;

    private VehicleNumbersClickListener(FragmentManager fragmentManager) {
      this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(View v) {
      MessageDialog.showMessage(fragmentManager, "LoadingProfile");
      LoadingDialog.DialogEvent.postStartLoading("LoadingProfile");
      new InfoTask(this).execute(null);
    }

    @Override
    public void onProfileLoaded(VehicleResponse response) {
      // Only a null list counts as nothing found; an empty list still opens the dialog, with no
      // rows.
      if (response.getVehicleNumbers() != null) {
        LoadingDialog.DialogEvent.postDismiss("LoadingProfile");
        showVehicleNumbers(response.getVehicleNumbers());
      } else {
        // Nothing found is reported in the loading dialog with a localized text and accept label.
        LoadingDialog.DialogEvent.postMessage("LoadingProfile",
            new LoadingDialog.MessageData(vehicleButton.getContext().getString(StringRes.noItemFound),
            vehicleButton.getContext().getString(StringRes.accept)));
      }
    }

    @Override
    public void onProfileError(VolleyError error) {
      // Network failures show the Volley error message under the same tag.
      LoadingDialog.DialogEvent.postMessage("LoadingProfile",
          new LoadingDialog.MessageData(EnvelopeError.getErrorMessage(error), vehicleButton.getContext().getString(StringRes.accept)));
    }

    private void showVehicleNumbers(final ArrayList<String> numbers) {
      android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(vehicleButton.getContext()
      );
      View dialogView = LayoutInflater.from(vehicleButton.getContext())
          .inflate(LayoutRes.dialog_vehicle_numbers, null);
      ListView list = (ListView) dialogView.findViewById(IdRes.l_vehicle_numbers);
      // The dialog is created before its view is set, so setView is called on the dialog rather
      // than on the builder.
      vehicleDialog = dialogBuilder.create();
      vehicleDialog.setView(dialogView);
      // Raw number strings become ApiResponse entries; the row click indexes this same list by
      // position, so the adapter must keep its order.
      final ArrayList<ApiResponse> vehicleNumbers = VehicleType.getAllNumbers(numbers);
      VehicleNumberAdapter adapter =
          new VehicleNumberAdapter(vehicleButton.getContext(), list);
      adapter.addItems(vehicleNumbers);
      list.setAdapter(adapter);
      vehicleDialog.show();
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Dismisses first, then hands the entry at the tapped position to the filter.
          vehicleDialog.dismiss();
          filter.onApiResponse(vehicleNumbers.get(position));
        }
      });
    }
  }
}
