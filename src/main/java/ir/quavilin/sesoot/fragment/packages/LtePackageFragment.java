/*
 * Sells an LTE package through two dependent spinners. The traffic spinner lists the titles of the
 * MTN 3G tariff groups, and the time spinner lists the tariffs inside whichever group is currently
 * chosen. Data flows from the base class into the traffic spinner, from a traffic selection into
 * the time spinner, and from a time selection into the description text. The pair of selected
 * positions picks the tariff that continue pays for. A contacts icon fills the phone field from
 * the system contact picker.
 */
package ir.quavilin.sesoot.fragment.packages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.g.response.TariffGroup;
import ir.quavilin.sesoot.g.response.TariffItem;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.sesoot.util.ContactPhoneReader;
import ir.quavilin.sesoot.view.CellNumberLinearLayout;
import ir.quavilin.sesoot.view.SpinnerTextView;

public class LtePackageFragment extends BasePackageFragment {
    /**
     * Positions match the groups in packages.getMtn3g(), in the order their titles were extracted.
     */
    private SpinnerTextView trafficSpinner;
    /**
     * Positions match the tariffs of the group selected in trafficSpinner; the list is rebuilt on
     * every traffic change.
     */
    private SpinnerTextView timeSpinner;

    public static LtePackageFragment newInstance() {
        return new LtePackageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_package_g, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each stub gets the dropdown layout before inflating, and since both copies contain a
        // view with the same spinner id, the lookup runs on each inflated root so each field gets
        // its own spinner.
        ViewStub timeStub = (ViewStub) view.findViewById(IdRes.vs_time);
        timeStub.setLayoutResource(LayoutRes.dropdown);
        timeSpinner = (SpinnerTextView) timeStub.inflate().findViewById(IdRes.spinner);
        ViewStub trafficStub = (ViewStub) view.findViewById(IdRes.vs_traffic);
        trafficStub.setLayoutResource(LayoutRes.dropdown);
        trafficSpinner = (SpinnerTextView) trafficStub.inflate().findViewById(IdRes.spinner);
        CellNumberLinearLayout cellLayout = (CellNumberLinearLayout) view.findViewById(IdRes.vg_phone);
        cellLayout.getViewContactsIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                LtePackageFragment.this.startActivityForResult(contactPickerIntent, 1025);
            }
        });

        trafficSpinner.setOnItemSelectedListener(new SpinnerTextView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the time list for the newly chosen group so that time positions stay
                // valid within that group.
                updateTimeSpinner(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        timeSpinner.setOnItemSelectedListener(new SpinnerTextView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The group comes from the traffic spinner's current position, because a time
                // position only has meaning inside that group.
                TariffGroup group = packages.getMtn3g().get(trafficSpinner.getSelectedItemPosition());
                TariffItem tariff = group.getTariffs().get(position);
                // Shows the tariff description, then on the next line the price label, a colon,
                // the price and the currency name.
                description.setText(String.format("%s\n%s: %s %s", tariff.getDescription(),
                        getString(StringRes.price), tariff.getPrice(),
                        getString(StringRes.currency)));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * For example, choosing the second traffic item loads the tariffs of getMtn3g().get(1) into
     * the time spinner, replacing the previous group's list.
     */
    private void updateTimeSpinner(int position) {
        TariffGroup group = packages.getMtn3g().get(position);
        populateSpinner(timeSpinner, TariffItem.extractLabels(group.getTariffs()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the contact picker opened from the contacts icon
            case 1025:
                // A cancelled picker leaves the number already in the field untouched.
                if (resultCode == Activity.RESULT_OK) {
                    ContactPhoneReader reader = new ContactPhoneReader(getActivity(), data);
                    ((CellNumberLinearLayout) getView().findViewById(IdRes.vg_phone))
                            .setPhoneNumber(reader.getPhone());
                }
                break;

        }

    }

    @Override
    public void onDataLoaded(OperatorData data) {
        super.onDataLoaded(data);
        // packages stays null when the fragment has gone meanwhile
        if (packages != null) populateSpinner(trafficSpinner, TariffGroup.extractTitles(packages.getMtn3g()));
    }

    @Override
    protected TariffItem getSelectedPackage() {
        // Chains the two positions: the group from the traffic spinner, then the tariff within it
        // from the time spinner; null before the data has loaded.
        return packages != null
                ? packages.getMtn3g().get(trafficSpinner.getSelectedItemPosition())
                .getTariffs().get(timeSpinner.getSelectedItemPosition()) :
                null;
    }

    @Override
    protected ServiceType getPackageType() {
        return ServiceType.PACKAGE_LTE;
    }

    @Override
    public void pushTitle(String title) {
        // The passed title is ignored; this screen always shows the LTE string.
        super.pushTitle(getString(StringRes.lte));
    }

}
