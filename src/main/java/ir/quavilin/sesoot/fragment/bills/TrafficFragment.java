/*
 * Collects the data for a traffic fine payment: a package from the traffic list, the birth date,
 * two plate codes, a national code and a vehicle type. The package list is read from the inherited
 * packages field once onDataLoaded has called the parent handler, which fills the traffic spinner
 * and presets the birth date to today's Persian date. Continue runs validateInputs, which stops at
 * the first bad field, and then submitPayment builds an ApiResponse and a TopUpPayment for the
 * payment screen. onApiResponse fills the plate, national code and vehicle fields from a given
 * ApiResponse.
 */
package ir.quavilin.sesoot.fragment.bills;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.quavilin.sesoot.adapter.DropdownAdapter;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.callback.ResponseCallback;
import ir.quavilin.sesoot.fragment.packages.PackageDataFragment;
import ir.quavilin.sesoot.fragment.payment.TrafficPaymentFragments;
import ir.quavilin.sesoot.g.payment.TopUpPayment;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.holder.InquiryViewHolder;
import ir.quavilin.sesoot.holder.VehicleNumbersViewHolder;
import ir.quavilin.sesoot.model.ApiResponse;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.util.PersianDate;
import ir.quavilin.sesoot.util.VehicleType;
import ir.quavilin.sesoot.view.BirthDateLinearLayout;
import ir.quavilin.sesoot.view.SpinnerTextView;

import java.util.Date;

public class TrafficFragment extends PackageDataFragment implements ResponseCallback {
    SpinnerTextView trafficSpinner;
    TextView priceText;
    BirthDateLinearLayout birthDateLayout;
    Button continueButton;
    EditText plateCode1Input;
    EditText plateCode2Input;
    EditText nationalCodeInput;
    SpinnerTextView vehicleTypeSpinner;
    EditText dayInput;
    EditText yearInput;
    SpinnerTextView birthMonthSpinner;

    public static TrafficFragment newInstance() {
        return new TrafficFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_traffic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View vehicleNumberView = view.findViewById(AppResources.IdRes.v_vehicle_number);
        View birthDateView = view.findViewById(AppResources.IdRes.v_birth_date);
        plateCode1Input = (EditText) view.findViewById(AppResources.IdRes.et_code1);
        plateCode2Input = (EditText) view.findViewById(AppResources.IdRes.et_code2);
        nationalCodeInput = (EditText) view.findViewById(AppResources.IdRes.et_iran_code);
        // Three spinners share the id spinner. The vehicle and month spinners are looked up inside
        // their own containers, while trafficSpinner takes the first match found from the root
        // view.
        vehicleTypeSpinner = (SpinnerTextView) vehicleNumberView.findViewById(AppResources.IdRes.spinner);
        continueButton = (Button) view.findViewById(AppResources.IdRes.b_continue);
        trafficSpinner = (SpinnerTextView) view.findViewById(AppResources.IdRes.spinner);
        birthMonthSpinner = (SpinnerTextView) birthDateView.findViewById(AppResources.IdRes.spinner);
        dayInput = (EditText) view.findViewById(AppResources.IdRes.et_day);
        yearInput = (EditText) view.findViewById(AppResources.IdRes.et_year);
        priceText = (TextView) view.findViewById(AppResources.IdRes.tv_price);
        // This is the same v_birth_date view found above, cast so that setupMonths and the later
        // setDay, setMonth and setYear calls can reach it.
        birthDateLayout = (BirthDateLinearLayout) view.findViewById(AppResources.IdRes.v_birth_date);
        birthDateLayout.setupMonths();

        trafficSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes packages.getTraffic(), so the adapter must be built from
                // that same list, as setupTrafficSpinner does.
                priceText.setText(packages.getTraffic().get(position).getLabel());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitPayment runs only when every field passes, so it can parse the inputs
                // without checking them again.
                if (validateInputs()) {
                    submitPayment();
                }
            }
        });

        InquiryViewHolder inquiryViewHolder = new InquiryViewHolder(view);
        inquiryViewHolder.bind(getFragmentManager());

        VehicleNumbersViewHolder vehicleNumbersViewHolder = new VehicleNumbersViewHolder(view);
        vehicleNumbersViewHolder.setFilter(this);
        vehicleNumbersViewHolder.bind(getFragmentManager());

    }

    /**
     * Checks run in a fixed order, and only the first failing field gets an error before false is
     * returned. The day must be 1 to 31, so "0" and "32" fail and "15" passes. The year needs at
     * least four characters. The plate and national code fields only need to be non-empty. A day
     * containing non-digits makes Integer.parseInt throw NumberFormatException.
     */
    private boolean validateInputs() {
        if (dayInput.getText().length() == 0 || Integer.parseInt(dayInput.getText().toString()) > 31 || Integer.parseInt(dayInput.getText().toString()) == 0) {
            dayInput.setError(getString(AppResources.StringRes.invalid_day));
        } else if (yearInput.getText().length() < 4) {
            yearInput.setError(getString(AppResources.StringRes.invalid_year));
        } else if (plateCode1Input.getText().length() == 0) {
            plateCode1Input.setError(getString(AppResources.StringRes.invalid_vn));
        } else if (plateCode2Input.getText().length() == 0) {
            plateCode2Input.setError(getString(AppResources.StringRes.invalid_vn));
        } else if (nationalCodeInput.getText().length() == 0) {
            nationalCodeInput.setError(getString(AppResources.StringRes.invalid_vn));
        } else {
            return true;
        }
        return false;
    }

    private void submitPayment() {
        // The selected item id is handed to VehicleType.getById, so it must match the ids that
        // onApiResponse uses when it sets the selection.
        int selectedVehicleId = (int) vehicleTypeSpinner.getSelectedItemId();
        int selectedMonth = (int) birthMonthSpinner.getSelectedItemId();
        // The month id is incremented, so an id of 0 becomes month 1 in the date string.
        selectedMonth++;
        // The date is built as year/month/day from the raw field text without zero padding, so a
        // month id of 2 and a day of "7" give "<year>/3/7".
        String date = yearInput.getText().toString() + "/" + selectedMonth + "/" + dayInput.getText().toString();
        // The ApiResponse is built from the same plate and national code inputs that onApiResponse
        // fills.
        ApiResponse apiResponse = new ApiResponse(plateCode1Input.getText().toString(), VehicleType.getById(selectedVehicleId), plateCode2Input.getText().toString(), nationalCodeInput.getText().toString());
        // The traffic spinner's selected id indexes packages.getTraffic() twice, once for the
        // price and once for the item itself, so the adapter must follow that list's order.
        navigateTo(TrafficPaymentFragments.newInstance(new TopUpPayment(packages.getTraffic().get((int) trafficSpinner.getSelectedItemId()).getPrice(), ServiceType.TRAFFIC, date, apiResponse, packages.getTraffic().get((int) trafficSpinner.getSelectedItemId()))), "");
    }

    @Override
    public void onDataLoaded(OperatorData operatorData) {
        super.onDataLoaded(operatorData);
        setupTrafficSpinner();
        // The birth date fields start at the current date converted to the Persian calendar.
        PersianDate date = new PersianDate(new Date());
        birthDateLayout.setDay(date.day);
        birthDateLayout.setMonth(date.month);
        birthDateLayout.setYear(date.year);
    }

    /**
     * Labels are copied in list order, which keeps spinner positions aligned with
     * packages.getTraffic() for the price listener and for submitPayment.
     */
    protected void setupTrafficSpinner() {
        int trafficCount = packages.getTraffic().size();
        String[] values = new String[trafficCount];
        for (int i = 0; i < trafficCount; i++)
            values[i] = packages.getTraffic().get(i).getLabel();
        DropdownAdapter priceAdapter = new DropdownAdapter(getActivity(), AppResources.IdRes.tv_spinner, AppResources.LayoutRes.item_dropdown, values);
        trafficSpinner.setAdapter(priceAdapter);
    }

    @Override
    public void pushTitle(String title) {
        // The incoming title is ignored, and the traffic string is always pushed.
        super.pushTitle(getString(AppResources.StringRes.traffic));
    }

    @Override
    public void onApiResponse(ApiResponse apiResponse) {
        plateCode1Input.setText(apiResponse.getCityCode());
        plateCode2Input.setText(apiResponse.getSeries());
        nationalCodeInput.setText(apiResponse.getSerial());
        // The vehicle type id is used directly as the spinner position.
        vehicleTypeSpinner.setSelection(apiResponse.getVehicleType().id);
    }
}
