/*
 * Base of the card payment screens: it reads a payment model from its arguments, shows the
 * subclass's details and loads saved cards into a dropdown. On submit it checks card number, PIN
 * and, when needed, CVV2 and expiry, then puts them into a Journal on the operation before the
 * subclass starts its task. Results come back through onRequestSuccess or onRequestError and are
 * shown in dialogs addressed by string tag, whose button clicks return on the event bus to
 * onEvent. The shared flags decide whether the CVV2 and expiry section is shown and checked.
 */
package ir.quavilin.sesoot.fragment.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import ir.quavilin.sesoot.adapter.CardDropdownAdapter;
import ir.quavilin.sesoot.res.AppResources;
import ir.quavilin.sesoot.callback.PositionCallback;
import ir.quavilin.sesoot.callback.RequestCallback;
import ir.quavilin.sesoot.dialog.PaymentResultDialog;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.g.payment.BaseModel;
import ir.quavilin.sesoot.g.payment.PaymentBase;
import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.sesoot.g.response.CardsResponse;
import ir.quavilin.sesoot.model.Card;
import ir.quavilin.sesoot.model.Journal;
import ir.quavilin.sesoot.model.RsaEncryptor;
import ir.quavilin.sesoot.request.SessionTask;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.sesoot.view.CardAutoCompleteTextView;
import ir.quavilin.sesoot.view.CardNumberWatcher;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.util.BundleUtils;
import ir.quavilin.webservice.WebserviceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePaymentFragment<T extends PaymentBase> extends BaseFragment implements RequestCallback {
    /**
     * Payment model read from the arguments in onCreate; submitPayment sets its card, and
     * subclasses read it for their details and send it in submit.
     */
    protected T operation;
    private View acquireCardInfoLayout;
    protected CardAutoCompleteTextView panInput;
    protected EditText pinInput;
    protected ImageView logoView;
    private EditText ccv2Input, expireYearInput, expireMonthInput;
    /**
     * Id of the saved card picked from the dropdown, or null while the number is typed by hand;
     * when set, it is sent instead of the typed number.
     */
    private String selectedCardId;
    /**
     * cardInfoAcquired means the CVV2 and expiry section is shown and must be filled;
     * cardInfoRequested means it was opened after a 475 error, so a position reset may hide it
     * again; paymentSucceeded picks what the result dialog's accept button does.
     */
    private boolean cardInfoRequested, paymentSucceeded, cardInfoAcquired;

    /**
     * Stores the model under the key that onCreate reads and returns the same fragment so
     * factories can chain it; it must be called before the fragment is created.
     */
    public static <T extends BasePaymentFragment> T withOperation(T paymentFragment, BaseModel baseModel) {
        BundleUtils.getOrCreateArguments(paymentFragment).putSerializable("KEY_OPERATION", baseModel);
        return paymentFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the argument set by withOperation; the cast to T is unchecked, so the model must
        // fit the subclass's type.
        operation = (T) BundleUtils.requireArguments(this, "KEY_OPERATION").getSerializable("KEY_OPERATION");

        // Registered here and unregistered in onDestroy, so onEvent gets dialog clicks for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);

        // Both flags start false on each creation; the card loader or the card info dialog sets
        // them later.
        cardInfoAcquired = false;
        cardInfoRequested = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        acquireCardInfoLayout = view.findViewById(AppResources.IdRes.vg_acquire_card_info);
        // Hidden until the card list reports internet payment or the card info dialog is accepted.
        acquireCardInfoLayout.setVisibility(View.GONE);

        ccv2Input = (EditText) view.findViewById(AppResources.IdRes.et_ccv2);
        expireYearInput = (EditText) view.findViewById(AppResources.IdRes.et_expire_year);
        expireMonthInput = (EditText) view.findViewById(AppResources.IdRes.et_expire_month);

        panInput = (CardAutoCompleteTextView) view.findViewById(AppResources.IdRes.ac_pan);
        panInput.addTextChangedListener(new CardNumberWatcher(panInput));
        pinInput = (EditText) view.findViewById(AppResources.IdRes.et_pin);

        logoView = (ImageView) view.findViewById(AppResources.IdRes.iv_logo);

        TextView text = (TextView) view.findViewById(AppResources.IdRes.tv_text);
        Button submit = (Button) view.findViewById(AppResources.IdRes.b_payment);
        submit.setOnClickListener(new SubmitClickListener());

        logoView.setImageResource(operation.getServiceType().getLogo());

        bindDetails(text);

        // Starts the card request last, after every view its callbacks touch has been found.
        loadCards();
    }


    private void loadCards() {
        // Shows the dialog under the tag LoadingCards, then posts its start event; both outcomes
        // dismiss it by the same tag.
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingCards");
        LoadingDialog.DialogEvent.postStartLoading("LoadingCards");
        final SessionTask sessionTask = new SessionTask(new SessionTask.SessionCallback() {
            @Override
            public void onSuccess(final CardsResponse response) {
                LoadingDialog.DialogEvent.postDismiss("LoadingCards");
                // With internetPayment set, the CVV2 and expiry section is shown and checked on
                // submit from the start.
                if (response.internetPayment) {
                    cardInfoAcquired = true;
                    acquireCardInfoLayout.setVisibility(View.VISIBLE);
                }

                panInput.setAdapter(buildAdapter(response));
                panInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click clears the error; with a saved card chosen it empties the text
                        // and makes the field editable again, otherwise it opens the dropdown.
                        panInput.setError(null);
                        if (selectedCardId != null) {
                            panInput.setText(null);
                            panInput.setFocusable(true);
                            panInput.setFocusableInTouchMode(true);
                            panInput.requestFocus();
                        } else {
                            panInput.showDropDown();
                        }
                    }
                });
                panInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Locks the field so a picked saved card can't be edited; a click on it
                        // unlocks it.
                        panInput.setFocusable(false);
                        // Position is in the filtered list; the picked number finds the card.
                        Object picked = parent.getItemAtPosition(position);
                        // The loop doesn't stop at a match, so if two cards share a formatted
                        // number the last one's id is kept; with no match the id stays as it was.
                        for (Card card : response.cards) {
                            if (card.getFormattedNumber().equals(picked)) {
                                selectedCardId = card.getCardId();
                            }
                        }
                    }
                });
                // Hooks the reset that drops the selected card and any card info section opened
                // after an error.
                panInput.addPositionCallback(new ResetPositionCallback());
            }

            @Override
            public void onFailure(VolleyError e) {
                // On failure only the dialog is dismissed; the input has no adapter, so the number
                // must be typed.
                LoadingDialog.DialogEvent.postDismiss("LoadingCards");
            }
        });
        // Registered through setListener in the same way as each subclass's payment task.
        setListener(sessionTask);
        sessionTask.execute(null);
    }

    /**
     * Stores the outcome as a transaction with the masked card number; success is 1 or 0.
     */
    protected void saveTransaction(PaymentBase paymentBase, final String trackingNumber, final String errorMessage,
                               final boolean success, String refId) {
        // Parses the field's text as it is now, so the masked number comes from the input, not
        // from selectedCardId.
        Card card = Card.parse(getCardNumber());
        paymentBase.createTransaction(trackingNumber, errorMessage, card.getMaskedNumber(),
                success ? 1 : 0, refId).save();
    }

    private class ResetPositionCallback implements PositionCallback {
        @Override
        public void onPosition(int position) {
            // Any position report drops the saved card choice; only a section opened by the 475
            // error path is reset and hidden, while one opened by internetPayment stays.
            selectedCardId = null;
            if (cardInfoRequested) {
                cardInfoRequested = false;
                cardInfoAcquired = false;
                clearFields();
                acquireCardInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    private boolean validateCardInfo() {
        boolean valid = false;
        // Returns false without new checks while either expiry field still shows an error;
        // otherwise it checks CVV2 of at least 3 characters, then month and year of at least 2,
        // marking only the first that fails. E.g. CVV2 "12" sets the CVV2 error and returns false.
        if (expireYearInput.getError() == null && expireMonthInput.getError() == null) {
            if (ccv2Input.getText().length() < 3) {
                ccv2Input.setError(getString(AppResources.StringRes.invalid_ccv2));
            } else if (expireMonthInput.getText().length() < 2) {
                expireMonthInput.setError(getString(AppResources.StringRes.invalid_month));
            } else if (expireYearInput.getText().length() < 2) {
                expireYearInput.setError(getString(AppResources.StringRes.invalid_year));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // PAN and PIN are checked first; CVV2 and expiry are checked and sent only when the
            // section is required, otherwise both go as null.
            if (validatePanAndPin(getCardNumber(), getPin())) {
                if (cardInfoAcquired) {
                    if (validateCardInfo()) {
                        // Year first, then month: year "05" and month "11" give "05-11".
                        String expireDate = expireYearInput.getText().toString() + '-' + expireMonthInput.getText().toString();
                        submitPayment(ccv2Input.getText().toString(), expireDate);
                    }
                } else {
                    submitPayment(null, null);
                }
            }
        }
    }

    private void submitPayment(String ccv2String, String expireDate) {
        Card card = Card.parse(getCardNumber());
        // A chosen saved card sends its id as the pan, while BIN and last four still come from the
        // text shown in the field.
        String pan = selectedCardId == null ? card.getNumber() : selectedCardId;
        RsaEncryptor rsaEncryptor = RsaEncryptor.getInstance();
        // PAN, PIN and CVV2 are encrypted with RsaEncryptor; BIN, last four and expiry go as plain
        // text.
        Journal journal = new Journal(
                rsaEncryptor.encrypt(pan),
                rsaEncryptor.encrypt(getPin()),
                card.getBin(),
                card.getLastFour(),
                rsaEncryptor.encrypt(ccv2String),
                expireDate
        );
        // The journal must be on the operation before submit, since the subclass task sends the
        // operation.
        operation.setCard(journal);
        submit();
        LoadingDialog.show(getFragmentManager(), new PaymentResultDialog(), "LoadingPayment");
        // Commits the dialog's show at once, so it is in place before the start event for
        // LoadingPayment is posted.
        getFragmentManager().executePendingTransactions();
        LoadingDialog.DialogEvent.postStartLoading("LoadingPayment");
    }

    protected abstract void submit();

    protected abstract void bindDetails(TextView text);

    private String getPin() {
        return pinInput.getText().toString();
    }

    private String getCardNumber() {
        return panInput.getText().toString();
    }

    @Override
    public void onRequestSuccess(BaseModel request, BaseResponse response) {
        handleSuccess(request, response);
        // Uses the server message, or the default text when it is empty, then adds the trace
        // number: an empty message and trace 123 give the success text, a newline and "<trace
        // label> : 123".
        String message = TextUtils.isEmpty(response.message) ? getString(AppResources.StringRes.successful) : response.message;
        message += "\n" + getString(AppResources.StringRes.traceNumber) + " : " + response.traceNumber;
        LoadingDialog.DialogEvent.postMessage("LoadingPayment",
                new PaymentResultDialog.PaymentResultItem(message, getString(AppResources.StringRes.accept), AppResources.DrawableRes.ic_done));
        // Makes accept on the result dialog close the activity.
        paymentSucceeded = true;
    }

    protected void handleSuccess(BaseModel request, BaseResponse response) {
        // Stores a successful transaction with the trace number and no refId; subclasses may
        // override this to keep more.
        saveTransaction((PaymentBase) request, response.traceNumber, null, true, null);
    }

    private void showCardInfoError(VolleyError e) {
        // Opens a separate dialog tagged LoadingAcquireCardInfo with the error text and an accept
        // button, committed before its message is posted.
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingAcquireCardInfo");
        LoadingDialog.MessageData message = new LoadingDialog.MessageData(
                ErrorMessages.getErrorMessage(e),
                getString(AppResources.StringRes.accept));
        getFragmentManager().executePendingTransactions();
        LoadingDialog.DialogEvent.postMessage("LoadingAcquireCardInfo", message);
    }

    @Override
    public void onRequestError(BaseModel request, VolleyError e) {
        // Any error other than an HTTP 475 response counts as a failed payment; a 475 instead
        // closes the payment dialog and asks for card info.
        if (e.networkResponse == null || e.networkResponse.statusCode != 475) {
            if (WebserviceManager.isNetworkAvailable()) {
                // The failure is stored only while the network is available.
                saveTransaction((PaymentBase) request, null, ErrorMessages.getErrorMessage(e), false, null);
            }
            String message = ErrorMessages.getErrorMessageOrDefault(e, getString(AppResources.StringRes.unsuccessful));
            LoadingDialog.DialogEvent.postMessage("LoadingPayment",
                    new LoadingDialog.MessageData(message,
                            getString(AppResources.StringRes.accept)));
            // Accept on the result dialog then only dismisses it, so the user can try again.
            paymentSucceeded = false;
        } else {
            LoadingDialog.DialogEvent.postDismiss("LoadingPayment");
            showCardInfoError(e);
        }
    }

    @Override
    public void pushTitle(String title) {
        // The given title is ignored; the payment string is always pushed.
        super.pushTitle(getString(AppResources.StringRes.payment));
    }

    // Receives dialog button events from the event bus.
    @SuppressWarnings("unused")
    public void onEvent(LoadingDialog.DialogEvent eventBusMessage) {
        // Only positive clicks on the two dialogs owned here are handled; any other tag or event
        // type is ignored.
        if (eventBusMessage.matchesTag("LoadingPayment") || eventBusMessage.matchesTag("LoadingAcquireCardInfo")) {
            switch (eventBusMessage.getType()) {
                case ON_CLICK_POS:
                    if (eventBusMessage.matchesTag("LoadingPayment")) {
                        if (paymentSucceeded) {
                            getActivity().finish();
                        } else {
                            LoadingDialog.DialogEvent.postDismiss("LoadingPayment");
                        }
                    } else if (eventBusMessage.matchesTag("LoadingAcquireCardInfo")) {
                        // Accepting the card info error makes CVV2 and expiry required and marks
                        // them as requested, so a later position reset can hide them again.
                        cardInfoAcquired = true;
                        cardInfoRequested = true;
                        LoadingDialog.DialogEvent.postDismiss("LoadingAcquireCardInfo");
                        acquireCardInfoLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private ArrayAdapter<String> buildAdapter(CardsResponse cardsResponse) {
        CardDropdownAdapter arrayAdapter = null;
        // A null response gives a null adapter; otherwise there is one item per card, in response
        // order, holding its formatted number, which onItemClick matches back to the card.
        if (cardsResponse != null) {
            List<Card> cards = cardsResponse.cards;
            List<String> cardItems = new ArrayList<>();
            for (int i = 0; i < cards.size(); i++) {
                cardItems.add(cards.get(i).getFormattedNumber());
            }
            arrayAdapter = new CardDropdownAdapter(getActivity(), cardItems);
        }
        return arrayAdapter;
    }

    private boolean validatePanAndPin(String pan, String pin) {
        boolean valid = false;
        // No checks run while either field already shows an error, and false is returned.
        if (panInput.getError() == null && pinInput.getError() == null) {
            // Numbers shorter than 19 characters are rejected; a full number must also pass
            // isValid unless the bank exception below applies; the PIN needs at least 5
            // characters. Returns true only when all of these pass.
            if (pan.isEmpty() || pan.length() < 19) {
                panInput.setError(getString(AppResources.StringRes.invalid_pan));
            } else {
                Card card = Card.parse(pan);
                // Cards of the Tejarat bank skip the number validity check.
                if (card.isFullNumber() && !card.getBankName().equals("تجارت") && !card.isValid()) {
                    panInput.setError(getString(AppResources.StringRes.invalid_pan));
                } else if (pin.isEmpty() || pin.length() < 5) {
                    pinInput.setError(getString(AppResources.StringRes.invalid_pin));
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    private void clearFields() {
        // Empties the card info fields when the section is reset and hidden.
        ccv2Input.setText(null);
        expireYearInput.setText(null);
        expireMonthInput.setText(null);
    }
}
