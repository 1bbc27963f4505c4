/*
 * Looks up the mobile phone bill for an entered number and hands the chosen term's bill to the
 * payment screen. A valid 11-character number starts a CellNumberTask behind a loading dialog
 * tagged "LoadingMobBill". The task reports back through onBillResult or onError, and dialog
 * button events return through the EventBus to onEvent. onBillResult stores the result and shows
 * the mid-term and final-term options with the mid-term selected. Each later term click rebuilds
 * billInfo from that stored result, and the payment button passes billInfo to BillPaymentFragment.
 * One button does both inquiry and reset, and its current label picks which action runs.
 */
package ir.quavilin.sesoot.fragment.bill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.callback.LoginCallback;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.fragment.payment.BillPaymentFragment;
import ir.quavilin.sesoot.g.payment.ChargePayment;
import ir.quavilin.sesoot.g.payment.CodeHolder;
import ir.quavilin.sesoot.g.response.TermBill;
import ir.quavilin.sesoot.request.CellNumberTask;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.util.BillProvider;
import ir.quavilin.sesoot.util.Operator;
import ir.quavilin.sesoot.view.CellNumberLinearLayout;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;

public class MobileBillFragment extends BaseFragment implements CellNumberTask.CellNumberCallback, LoginCallback {

    private TextView finalTermText, midTermText;
    private ImageView finalTermRadio, midTermRadio;
    private Button inquiryButton;
    private Button paymentButton;
    /**
     * The payment for the selected term, rebuilt by setBillInfo each time a result arrives or a
     * term is picked. openPayment sends it as it stands.
     */
    private ChargePayment billInfo;
    private LinearLayout termLayout;
    private CellNumberLinearLayout cellNumberLayout;
    private EditText cellNumberInput;

    /**
     * The last inquiry result. The term click handlers read it, so they depend on a result having
     * arrived first.
     */
    private TermBill billResult;

    public static MobileBillFragment newInstance() {
        return new MobileBillFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for events in onCreate and unregisters in onDestroy, so onEvent only receives
        // dialog events while that registration is active.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_bill_mob, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The contact picker icon of the shared number layout is hidden on this screen.
        view.findViewById(AppResources.IdRes.iv_contact).setVisibility(View.GONE);
        cellNumberInput = (EditText) view.findViewById(AppResources.IdRes.et_cell_number);
        inquiryButton = (Button) view.findViewById(AppResources.IdRes.b_inquiry);

        paymentButton = (Button) view.findViewById(AppResources.IdRes.b_payment);
        termLayout = (LinearLayout) view.findViewById(AppResources.IdRes.ll_term);
        cellNumberLayout = (CellNumberLinearLayout) view.findViewById(AppResources.IdRes.vg_phone);
        // This fragment is passed as the number-change listener so the operator of the entered
        // number arrives in onOperatorChanged.
        cellNumberLayout.setOnOperatorChangeListener(MobileBillFragment.this);

        bindTermOptions(view);

        inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by comparing the button label with string resources.
                // onBillResult and the reset branch must set exactly these strings, or neither
                // branch runs.
                if (inquiryButton.getText().equals(getString(AppResources.StringRes.inquiry_mob))) {
                    // An error already set, such as one from onOperatorChanged, blocks the inquiry
                    // until the number is edited.
                    if (cellNumberInput.getError() == null) {
                        // Only the length is checked here. Any 11-character input starts an
                        // inquiry, and shorter or longer input gets the invalid_phone error.
                        if (cellNumberInput.getText().length() == 11) {
                            inquireBill();
                        } else {
                            cellNumberInput.setError(getString(AppResources.StringRes.invalid_phone));
                        }
                    }
                } else if (inquiryButton.getText().equals(getString(AppResources.StringRes.new_inquiry))) {
                    // Undoes every change onBillResult made to the view, so the next inquiry
                    // starts from the empty, editable state.
                    termLayout.setVisibility(View.GONE);
                    inquiryButton.setText(getString(AppResources.StringRes.inquiry_mob));
                    paymentButton.setVisibility(View.GONE);
                    cellNumberInput.setText("");
                    cellNumberInput.setEnabled(true);
                    cellNumberLayout.getViewMeIcon().setVisibility(View.VISIBLE);
                }
            }
        });
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayment();
            }
        });

    }


    public void inquireBill() {
        // executePendingTransactions makes the dialog's add transaction run at once. The dialog
        // then already exists when the start-loading event for the same tag is posted on the next
        // line.
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingMobBill");
        getFragmentManager().executePendingTransactions();

        LoadingDialog.DialogEvent.postStartLoading("LoadingMobBill");
        CellNumberTask cellNumberTask = new CellNumberTask(this);
        setListener(cellNumberTask);
        // Sends the number as typed, with no trimming or reformatting.
        cellNumberTask.execute(new CodeHolder(cellNumberInput.getText().toString()));
    }

    private void openPayment() {
        navigateTo(BillPaymentFragment.newInstance(billInfo), "");
    }

    /**
     * The price is derived from the payment id, and the bill type comes from the provider looked
     * up by the bill id. Both ids are kept in the payment unchanged.
     */
    private void setBillInfo(String billid, String payid) {
        BillProvider billProvider = BillProvider.getBillProvider(billid);
        billInfo = new ChargePayment(BillProvider.getPriceFromPayId(payid), billid, payid, billProvider.getType());
    }


    /**
     * Each term option is a view group with its own tv_title and iv_icon children. Clicking one
     * marks its radio image active, marks the other inactive and rebuilds billInfo from that
     * term's ids, so the images and billInfo stay in step.
     */
    private void bindTermOptions(View view) {
        View finalTerm = view.findViewById(AppResources.IdRes.vg_final_term_bill);
        finalTermText = (TextView) finalTerm.findViewById(AppResources.IdRes.tv_title);
        finalTermRadio = (ImageView) finalTerm.findViewById(AppResources.IdRes.iv_icon);
        View midTerm = view.findViewById(AppResources.IdRes.vg_mid_term_bill);
        midTermText = (TextView) midTerm.findViewById(AppResources.IdRes.tv_title);
        midTermRadio = (ImageView) midTerm.findViewById(AppResources.IdRes.iv_icon);
        finalTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalTermRadio.setImageResource(AppResources.DrawableRes.radio_active);
                midTermRadio.setImageResource(AppResources.DrawableRes.radio_inactive);
                setBillInfo(billResult.getFinalTermBillId(), billResult.getFinalTermPayId());
            }
        });
        midTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                midTermRadio.setImageResource(AppResources.DrawableRes.radio_active);
                finalTermRadio.setImageResource(AppResources.DrawableRes.radio_inactive);
                setBillInfo(billResult.getMidTermBillId(), billResult.getMidTermPayId());
            }
        });

    }

    /**
     * Events tagged for other dialogs are ignored. Only a positive-button click is handled: it
     * dismisses this dialog, for example after the error message posted by onError.
     */
    public void onEvent(LoadingDialog.DialogEvent dialogEvent) {
        if (!dialogEvent.matchesTag("LoadingMobBill")) return;
        switch (dialogEvent.getType()) {
            case ON_CLICK_POS:
                LoadingDialog.DialogEvent.postDismiss("LoadingMobBill");
                break;
        }
    }

    @Override
    public void onBillResult(TermBill result) {
        // The loading dialog is dismissed before the view is updated, whatever the result holds.
        LoadingDialog.DialogEvent.postDismiss("LoadingMobBill");

        // Locks the number field and switches the button to new_inquiry, so a second inquiry needs
        // the reset branch first.
        termLayout.setVisibility(View.VISIBLE);
        inquiryButton.setText(getString(AppResources.StringRes.new_inquiry));
        paymentButton.setVisibility(View.VISIBLE);
        cellNumberInput.setEnabled(false);
        cellNumberLayout.getViewMeIcon().setVisibility(View.GONE);

        billResult = result;
        // The mid-term is the default selection, matching the radio images set at the end of this
        // method.
        setBillInfo(result.getMidTermBillId(), result.getMidTermPayId());
        String midTermAmount = result.getMidTermAmount();
        String finalTermAmount = result.getFinalTermAmount();
        // Builds a label of the term title, three spaces, the amount string as received and the
        // currency text. For example, "mid_term_bill" title + "   " + "12000" + currency.
        midTermText.setText(getString(AppResources.StringRes.mid_term_bill) + "   " + midTermAmount + getString(AppResources.StringRes.currency));
        finalTermText.setText(getString(AppResources.StringRes.final_term_bill) + "   " + finalTermAmount + getString(AppResources.StringRes.currency));
        midTermRadio.setImageResource(AppResources.DrawableRes.radio_active);
        finalTermRadio.setImageResource(AppResources.DrawableRes.radio_inactive);
    }

    @Override
    public void onError(VolleyError error) {
        // The loading dialog stays open and shows the error text with an accept button. Pressing
        // it comes back through onEvent as ON_CLICK_POS and dismisses the dialog.
        LoadingDialog.DialogEvent.postMessage("LoadingMobBill",
                new LoadingDialog.MessageData(ErrorMessages.getErrorMessage(error), getString(AppResources.StringRes.accept)));
    }

    @Override
    public void pushTitle(String text) {
        super.pushTitle(getString(AppResources.StringRes.inquiry_mob));
    }

    @Override
    public void onOperatorChanged(Operator operator) {
        if (operator == Operator.RIGHTEL || operator == Operator.MTN)
            cellNumberInput.post(new Runnable() {
                @Override
                public void run() {
                    cellNumberInput.setError(getString(AppResources.StringRes.text9));
                }
            });
    }
}
