package sms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;
import com.calldorado.search.data_models.Address;
import com.calldorado.search.data_models.Item;
import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.ui.aftercall.card_list.CardItem;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.util.UpgradeUtil;

import java.util.ArrayList;

/**
 * Owns the cards of the after-call screen: the call's data they act on and their taps, which go
 * to CardClickListener.
 */
public class CardsPresenter {

    /** The call the screen is about. */
    static final class CallData {
        private final Context context;

        /**
         * Only the context is kept. Each getter asks the application again, so results follow its
         * current state.
         */
        CallData(Context context) {
            this.context = context;
        }

        boolean isManualSearch() {
            return CalldoradoApplication.getInstance(context).getConfigs().getUserConfig().isManualSearch();
        }

        /** The phone's country (ISO code). */
        String getCountryZipCode() {
            return CalldoradoApplication.getInstance(context).getCountryCode(context);
        }

        String getPhone() {
            return CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
        }
    }

    final Context context;
    final CalldoradoApplication calldoradoApplication;
    final ScreenPriorityStore screenPriorityStore;
    final ArrayList<CardItem> cardList = new ArrayList<>();
    final Item searchResult;
    NewsItemKotlin newsItem;
    String favouritePhone;
    /**
     * This is created in a field initialiser, before the constructor body sets context and the
     * other fields, so its constructor must not read them.
     */
    private final CardClickListener clickListener = new CardClickListener(this);

    public CardsPresenter(Context context, Search search) {
        this.context = context;
        calldoradoApplication = CalldoradoApplication.getInstance(context);
        screenPriorityStore = calldoradoApplication.getScreenPriorityStore();
        // Only the first search item is used. It is null when there is no search or it has no
        // items, so later use must check it.
        searchResult = search != null && Search.hasItems(search) ? search.getItems().get(0) : null;
    }

    /** A card of the type on the screen. */
    public CardItem addCard(int type) {
        // Cards keep the order in which they were added.
        CardItem card = new CardItem();
        card.setType(type);
        cardList.add(card);
        return card;
    }

    public void onCardClick(CardItem card) {
        clickListener.onCardClick(card);
    }

    CallData getCallData(Context context) {
        // A new CallData is made on every call, bound to the context given, which can differ from
        // the presenter's own.
        return new CallData(context);
    }

    /** The search result's first address, one line. */
    String getAddress() {
        // Precondition: searchResult is set and has at least one address.
        Address address = searchResult.getAddresses().get(0);
        // The parts form "street number, zip city, country", and a null part prints as "null".
        return address.getStreet() + " " + address.getStreetNumber() + ", " + address.getZip() + " " + address.getCity() + ", " + address.getCountry();
    }

    void startActivity(Intent intent) {
        // When the context is not an Activity, the platform needs FLAG_ACTIVITY_NEW_TASK on the
        // intent.
        context.startActivity(intent);
    }

    /** The card's header and text, shown over the screen. */
    static void updateCard(CardsPresenter presenter, String header, String text) {
        // The presenter's context must be able to show a dialog window. The dialog is shown at
        // once.
        new AlertDialog.Builder(presenter.context).setTitle(header).setMessage(text).show();
    }

    /** The feedback goes to the SDK's server. */
    void sendFeedback(String text) {
        // The bundle is added first, so the feedback extra put after it replaces any extra of the
        // same name.
        Intent request = new Intent().putExtras(UpgradeUtil.loadBundle(context, "feedback")).putExtra("feedback", text);
        // The request is queued rather than sent at once. The last argument tags the sender.
        CalldoradoCommunicationService.enqueue(context, request, "CardsPresenter");
    }

    /** The rating (and review text) goes to the SDK's server. */
    void submitRating(int stars, String review) {
        // The rating and review extras come after the bundle, so they override any bundle extras
        // with the same names.
        Intent request = new Intent().putExtras(UpgradeUtil.loadBundle(context, "review")).putExtra("rating", stars).putExtra("review", review);
        CalldoradoCommunicationService.enqueue(context, request, "CardsPresenter");
    }
}
