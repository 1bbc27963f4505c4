package ir.quavilin.sesoot.fragment.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.a.a.u;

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
import ir.quavilin.smartloading.dialog.DefaultLoadingView;
import ir.quavilin.smartloading.dialog.LoadingDialog;
import ir.quavilin.smartloading.dialog.LoadingDialog.Event;

/**
 * Lists the user's cards and removes one after a confirm dialog; dialog clicks come back through
 * onEvent.
 */
public class CardManagementFragment extends BaseFragment implements
        ValueCallback {

    private ListView listView;
    private CardsResponse cardList;

    private CardListAdapter adapter;
    private String cardNumber;
    private int cardIndex;

    public static CardManagementFragment newInstance() {
        return new CardManagementFragment();
    }

    /**
     * Registers for dialog events on create and unregisters in v, so the two must stay paired or
     * events reach a dead fragment.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        a.a.a.c_2.a().a(this);
    }

    @Override
    public void v() {
        super.v();

        a.a.a.c_2.a().b(this);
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

    /**
     * The list is only attached once a card response exists; until then the empty view shows.
     */
    private void setupAdapter() {
        adapter = new CardListAdapter(j(), listView, m(), this);
        if (cardList != null) {
            adapter.addItems(cardList.cards);

            listView.setAdapter(adapter);
        }
    }

    @Override
    public void pushTitle(String title) {
        super.pushTitle(a(StringRes.management));
    }

    /**
     * The loading dialog's tag must match the one dismissed in both callbacks, or the spinner
     * stays up.
     */
    private void loadCards() {
        LoadingDialog.prepare(m(), new DefaultLoadingView(), "LoadingCard");
        Event.showLoading("LoadingCard");
        SessionTask task = new SessionTask(new SessionCallback() {

            @Override
            public void onResponse(CardsResponse response) {
                cardList = response;
                Event.dismiss("LoadingCard");
                setupAdapter();
            }

            @Override
            public void onFailure(u error) {
                Event.dismiss("LoadingCard");
                showDialog(ErrorMessages.getErrorMessage(error), "LoadingCardFailed", a(StringRes.retry), a(StringRes.cancell));
            }
        });
        setListener(task);
        task.execute(null);
    }

    /**
     * Each message dialog is prepared under its own tag so onEvent can tell which one was clicked.
     */
    private void showDialog(String text, String tag, String pos, String neg) {
        LoadingDialog.prepare(m(), new DefaultLoadingView(), tag);
        LoadingDialog.Message text2 = new LoadingDialog.Message(text, pos, neg);
        m().b();
        Event.showMessage(tag, text2);
    }

    /**
     * Tags must match the strings used when the dialogs were shown.
     */
    public void onEvent(Event event) {
        if (event.hasTag("LoadingCardFailed"))
        {
            switch (event.getAction()) {
                case ON_CLICK_POS:
                    Event.dismiss("LoadingCardFailed");
                    // Retry starts a new load with its own loading dialog.
                    loadCards();
                    break;
                case ON_CLICK_NEG:
                    Event.dismiss("LoadingCardFailed");
                    break;
                default:
                    break;
            }
        } else if (event.hasTag("RemoveCard"))
        {
            switch (event.getAction()) {
                case ON_CLICK_POS:
                    Event.dismiss("RemoveCard");
                    LoadingDialog.prepare(m(), new DefaultLoadingView(), "LoadingRemoveCard");
                    Event.showLoading("LoadingRemoveCard");
                    // Uses the number and index saved by onValue when the delete was asked for.
                    removeCard(cardNumber, cardIndex);
                    break;
                case ON_CLICK_NEG:
                    Event.dismiss("RemoveCard");
                    break;
                default:
                    break;
            }
        } else if (event.hasTag("LoadingRemoveCard"))
        {
            switch (event.getAction()) {
                case ON_CLICK_POS:
                    Event.dismiss("LoadingRemoveCard");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called from a card row: remembers the card, then waits for the user to confirm.
     */
    @Override
    public void onValue(String value, int index) {
        this.cardNumber = value;
        this.cardIndex = index;

        showDialog(a(StringRes.card_delete_text), "RemoveCard", a(StringRes.accept), a(StringRes.cancell));
    }

    private void removeCard(String cardNumber, int index) {
        CardRemoveTask task = new CardRemoveTask(new RemoveCardCallback(index));
        setListener(task);
        task.execute(cardNumber);
    }

    /**
     * Carries the index fixed at request time, since the fields may change if another delete is
     * asked for meanwhile.
     */
    private class RemoveCardCallback implements CardRemoveCallback {
        int index;

        public RemoveCardCallback(int index) {
            this.index = index;
        }

        @Override
        public void onRemoveSuccess() {
            Event.dismiss("LoadingRemoveCard");
            // Drops the row locally rather than reloading the list from the server.
            adapter.getItems().remove(index);
            adapter.refresh();
            listView.setAdapter(adapter);
        }

        @Override
        public void onRemoveError(u error) {
            // Shows the error in the same dialog as the spinner, which is closed by the positive
            // click in onEvent.
            Event.showMessage("LoadingRemoveCard", new LoadingDialog.Message(ErrorMessages.getErrorMessage(error), a(StringRes.accept)));
        }
    }
}
