/*
 * Lists the user's saved cards and lets one be removed after confirmation. Loading and error
 * states run through dialogs that are shown by tag and driven by DialogEvent posts on the event
 * bus, and onEvent reacts to button clicks by tag. loadCards runs a SessionTask that fills
 * cardList and builds the adapter. The adapter's ValueCallback lands in onValue, which stores the
 * chosen card and opens a confirm dialog. Its positive click starts removeCard, and
 * RemoveCardCallback drops the row on success.
 */
package ir.quavilin.sesoot.fragment.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import ir.quavilin.sesoot.adapter.CardListAdapter;
import ir.quavilin.sesoot.callback.ValueCallback;
import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.request2.ErrorMessages;
import ir.quavilin.sesoot.g.response.CardsResponse;
import ir.quavilin.sesoot.request.CardRemoveTask;
import ir.quavilin.sesoot.request.CardRemoveTask.CardRemoveCallback;
import ir.quavilin.sesoot.request.SessionTask;
import ir.quavilin.sesoot.request.SessionTask.SessionCallback;
import ir.quavilin.sesoot.res.AppResources.IdRes;
import ir.quavilin.sesoot.res.AppResources.LayoutRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;
import ir.quavilin.smartloading.dialog.DefaultLoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog.DialogEvent;

public class CardManagementFragment extends BaseFragment implements
        ValueCallback {

    private ListView listView;
    /**
     * Latest card response; it is null until the first successful load, and setupAdapter leaves
     * the list without an adapter while it is null.
     */
    private CardsResponse cardList;

    private CardListAdapter adapter;
    /**
     * The card chosen in onValue, held until the RemoveCard dialog's positive click passes both
     * values to removeCard.
     */
    private String cardNumber;
    private int cardIndex;

    public static CardManagementFragment newInstance() {
        return new CardManagementFragment();
    }

    /**
     * Registers for dialog events on create and unregisters in onDestroy, so the two must stay
     * paired or events reach a dead fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(IdRes.listview);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        loadCards();
    }

    private void setupAdapter() {
        // Builds a new adapter on every load and hands it this fragment as its ValueCallback.
        adapter = new CardListAdapter(getActivity(), listView, getFragmentManager(), this);
        if (cardList != null) {
            adapter.addItems(cardList.cards);

            listView.setAdapter(adapter);
        }
    }

    @Override
    public void pushTitle(String title) {
        super.pushTitle(getString(StringRes.management));
    }

    private void loadCards() {
        // One tag links the show, the start-loading post and the later dismiss in either callback;
        // a failure replaces it with a LoadingCardFailed dialog that has retry and cancel buttons.
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingCard");
        DialogEvent.postStartLoading("LoadingCard");
        SessionTask task = new SessionTask(new SessionCallback() {

            @Override
            public void onSuccess(CardsResponse response) {
                cardList = response;
                DialogEvent.postDismiss("LoadingCard");
                setupAdapter();
            }

            @Override
            public void onFailure(VolleyError error) {
                DialogEvent.postDismiss("LoadingCard");
                showDialog(ErrorMessages.getErrorMessage(error), "LoadingCardFailed", getString(StringRes.retry), getString(StringRes.cancell));
            }
        });
        setListener(task);
        task.execute(null);
    }

    private void showDialog(String text, String tag, String pos, String neg) {
        LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), tag);
        LoadingDialog.MessageData message = new LoadingDialog.MessageData(text, pos, neg);
        // Runs the pending show transaction at once, so the dialog fragment is added before its
        // message is posted on the bus.
        getFragmentManager().executePendingTransactions();
        DialogEvent.postMessage(tag, message);
    }

    /**
     * EventBus calls this for each posted DialogEvent, and the tag picks the branch. A positive
     * click on LoadingCardFailed retries through loadCards, which shows a fresh loading dialog. A
     * positive click on RemoveCard swaps the confirm dialog for a loading one before the request
     * starts.
     */
    public void onEvent(DialogEvent event) {
        if (event.matchesTag("LoadingCardFailed"))
        {
            switch (event.getType()) {
                case ON_CLICK_POS:
                    DialogEvent.postDismiss("LoadingCardFailed");
                    loadCards();
                    break;
                case ON_CLICK_NEG:
                    DialogEvent.postDismiss("LoadingCardFailed");
                    break;
                default:
                    break;
            }
        } else if (event.matchesTag("RemoveCard"))
        {
            switch (event.getType()) {
                case ON_CLICK_POS:
                    DialogEvent.postDismiss("RemoveCard");
                    LoadingDialog.show(getFragmentManager(), new DefaultLoadingDialog(), "LoadingRemoveCard");
                    DialogEvent.postStartLoading("LoadingRemoveCard");
                    removeCard(cardNumber, cardIndex);
                    break;
                case ON_CLICK_NEG:
                    DialogEvent.postDismiss("RemoveCard");
                    break;
                default:
                    break;
            }
        } else if (event.matchesTag("LoadingRemoveCard"))
        {
            // LoadingRemoveCard only gets a button when onRemoveError turns it into a message, so
            // its positive click just closes it.
            switch (event.getType()) {
                case ON_CLICK_POS:
                    DialogEvent.postDismiss("LoadingRemoveCard");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onValue(String value, int index) {
        // Stores the card before asking, because the confirm dialog answers later through onEvent
        // with no payload.
        this.cardNumber = value;
        this.cardIndex = index;

        showDialog(getString(StringRes.card_delete_text), "RemoveCard", getString(StringRes.accept), getString(StringRes.cancell));
    }

    private void removeCard(String cardNumber, int index) {
        CardRemoveTask task = new CardRemoveTask(new RemoveCardCallback(index));
        setListener(task);
        task.execute(cardNumber);
    }

    /**
     * Keeps the index captured when the request starts, so a later onValue call cannot change
     * which row this result removes; confirming the card at index 2 removes item 2 from the
     * adapter's list on success.
     */
    private class RemoveCardCallback implements CardRemoveCallback {
        int index;

        public RemoveCardCallback(int index) {
            this.index = index;
        }

        @Override
        public void onRemoveSuccess() {
            DialogEvent.postDismiss("LoadingRemoveCard");
            // Removes by position from the adapter's own list, then refreshes and sets the adapter
            // again, so the list redraws without another SessionTask.
            adapter.getItems().remove(index);
            adapter.refresh();
            listView.setAdapter(adapter);
        }

        @Override
        public void onRemoveError(VolleyError error) {
            // Reuses the open loading dialog as a one-button error message, which stays until its
            // button is clicked.
            DialogEvent.postMessage("LoadingRemoveCard", new LoadingDialog.MessageData(ErrorMessages.getErrorMessage(error), getString(StringRes.accept)));
        }
    }
}
