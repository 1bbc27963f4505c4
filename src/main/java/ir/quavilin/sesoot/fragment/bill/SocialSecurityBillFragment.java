/*
 * Collects a social security payment's bill id and amount and opens the generic payment screen for
 * it. The continue button checks the bill id length first and then the price length. It then
 * builds a SocialSecurityRequest of type BILL_SOCIAL_SECURITY and adds a PaymentFragment on top of
 * this one.
 */
package ir.quavilin.sesoot.fragment.bill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.fragment.payment.PaymentFragment;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.g.payment.SocialSecurityRequest;
import ir.quavilin.sesoot.res.AppResources;

public class SocialSecurityBillFragment extends BaseFragment {

    Button continueButton;
    EditText priceInput, billIdInput;

    public static SocialSecurityBillFragment newInstance() {
        return new SocialSecurityBillFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_bill_socialsecurity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        billIdInput = (EditText) view.findViewById(AppResources.IdRes.et_bill_id);
        priceInput = (EditText) view.findViewById(AppResources.IdRes.et_price);
        continueButton = (Button) view.findViewById(AppResources.IdRes.b_continue);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = priceInput.getText().toString();
                String billid = billIdInput.getText().toString();

                // The bill id must be exactly 17 characters. Anything else shows the invalid_pay
                // message on the bill id field and stops before the price is checked.
                if(billid.length()!=17)
                {
                    billIdInput.setError(getString(AppResources.StringRes.invalid_pay));
                    return;
                }

                // Only the length is checked: "999" is rejected and "1000" passes. The text is
                // passed on as a string without being parsed as a number.
                if(price.isEmpty() || price.length()<4)
                {
                    priceInput.setError(getString(AppResources.StringRes.invalid_price));
                    return;
                }

                // The second argument is a fixed value, the same for every request built here.
                SocialSecurityRequest payment = new SocialSecurityRequest(price,"10480513",billid, ServiceType.BILL_SOCIAL_SECURITY);
                // The payment fragment is added over this one in the container instead of
                // replacing it. With the back stack entry, pressing back returns here with the
                // fields still filled.
                getActivity().getSupportFragmentManager().beginTransaction().add(AppResources.IdRes.container,PaymentFragment.newInstance(payment)).addToBackStack("").commit();

            }
        });
    }


    /**
     * Ignores the text passed in and always pushes the social_security title.
     */
    @Override
    public void pushTitle(String text) {
        super.pushTitle(getString(AppResources.StringRes.social_security));
    }
}
