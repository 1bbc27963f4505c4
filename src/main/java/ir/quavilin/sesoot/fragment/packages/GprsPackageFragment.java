/*
 * Sells a GPRS package from a single spinner. Once the base class has loaded the operator data,
 * the spinner is filled with the labels of the MTN GPRS tariffs, and each selection writes that
 * tariff's description and price into the description view. The spinner position is used directly
 * as an index into the same GPRS list, both for the text and for the tariff that continue pays
 * for. A contacts icon opens the system phone picker, and the picked number is written back into
 * the phone field when the picker returns.
 */
package ir.quavilin.sesoot.fragment.packages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.g.response.TariffItem;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.ContactPhoneReader;
import ir.quavilin.sesoot.view.CellNumberLinearLayout;
import ir.quavilin.sesoot.view.SpinnerTextView;

public class GprsPackageFragment extends BasePackageFragment {
    /**
     * Its positions line up one to one with packages.getMtnGprs(), since its items are the labels
     * taken from that list in order.
     */
    private SpinnerTextView spinner;

    public static GprsPackageFragment newInstance() {
        return new GprsPackageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_package_gprs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CellNumberLinearLayout cellLayout = (CellNumberLinearLayout) view.findViewById(IdRes.vg_phone);

        cellLayout.getViewContactsIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Request code 1025 ties the picker's result to the matching case in
                // onActivityResult.
                GprsPackageFragment.this.startActivityForResult(contactPickerIntent, 1025);
            }
        });
        spinner = (SpinnerTextView) view.findViewById(IdRes.spinner);

        spinner.setOnItemSelectedListener(new SpinnerTextView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the same list the labels came from, so the label and the
                // tariff match.
                TariffItem tariff = packages.getMtnGprs().get(position);
                // Builds two lines: the tariff description, then the price label, a colon, the
                // price and the currency name.
                description.setText(String.format("%s\n%s: %s %s", tariff.getDescription(),
                        getString(StringRes.price), tariff.getPrice(),
                        getString(StringRes.currency)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the contact picker opened from the contacts icon
            case 1025:
                // A cancelled picker leaves the number already in the field untouched.
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the phone number out of the contact row returned by the picker.
                    ContactPhoneReader reader = new ContactPhoneReader(getActivity(), data);
                    ((CellNumberLinearLayout) getView().findViewById(IdRes.vg_phone))
                            .setPhoneNumber(reader.getPhone());
                }
                break;

        }

    }


    @Override
    public void onDataLoaded(OperatorData data) {
        // Super stores data into packages only when the fragment is still attached; otherwise
        // packages stays null and there is no spinner to fill.
        super.onDataLoaded(data);
        if (packages != null) populateSpinner(spinner, TariffItem.extractLabels(packages.getMtnGprs()));
    }

    @Override
    protected TariffItem getSelectedPackage() {
        // Null until the data has loaded, which makes the continue button do nothing; afterwards
        // the spinner's current position picks the GPRS tariff.
        return packages != null
                ? packages.getMtnGprs().get(spinner.getSelectedItemPosition()) :
                null;
    }

    @Override
    protected ServiceType getPackageType() {
        return ServiceType.PACKAGE_GPRS;
    }

    @Override
    public void pushTitle(String title) {
        // The passed title is ignored; this screen always shows the GPRS string.
        super.pushTitle(getString(StringRes.gprs));
    }
}
