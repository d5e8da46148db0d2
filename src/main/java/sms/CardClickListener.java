package sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.badge.BadgeHelper;
import com.calldorado.search.data_models.Phone;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.card_list.CardItem;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.ui.settings.SettingsActivity;
import com.calldorado.ui.views.Review;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.TelephonyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles taps on the after-call cards, keyed by the numeric card types in the switch. Every tap,
 * known type or not, ends with reportInteraction.
 */
final class CardClickListener implements CardItem.OnCardClickListener
{
    // Encoded string data read by decode()
    public static final byte[] ENCODED_DATA = {56, -114, -1, -90, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29,
            52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    public static final int DECODE_CONSTANT = 175;
    private static final String TAG = "CardsViewPage";
    final CardsPresenter presenter;

    CardClickListener(CardsPresenter cardsPresenter)
    {
        presenter = cardsPresenter;
    }

    @Override
    public final void onCardClick(CardItem card)
    {
        // Where a case sends a stats event, it does so only for non-manual searches, except 720,
        // which always sends.
        switch (card.getType())
        {
            case 300:
                Logger.log(TAG, "CALLINFO");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_call_counter");
                }
                break;
            case 310:
                Logger.log(TAG, "WEATHERINFO");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_weather");
                }
                break;
            case 320:
            {
                Logger.log(TAG, "ADDRESS");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_maps");
                }
                // An empty string means no address, and the map then falls back to the country
                // name derived from the call's country zip code.
                String address = "";
                if (presenter.searchResult != null) {
                    Logger.log(TAG, "item not null");
                    AbstractCollection<?> addresses = presenter.searchResult.getAddresses();
                    if (addresses != null && !addresses.isEmpty()) {
                        address = presenter.getAddress();
                    }
                }
                if (!address.isEmpty()) {
                    Logger.log(TAG, "address is not empty");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.co.in/maps?q=" + address));
                    // Limited to the maps app. resolveActivity returns null when that app is
                    // missing, and then nothing is opened.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(presenter.context.getPackageManager()) != null) {
                        presenter.startActivity(mapIntent);
                        // The badge helper hears of the external launch only when the context is
                        // an Activity.
                        if ((presenter.context instanceof Activity)) {
                            BadgeHelper.handleExternalLaunch((Activity) presenter.context);
                        }
                    }
                }
                else {
                    Logger.log(TAG, "Item is null -Using country from prefix for MAP card");
                    if (!TextUtils.isEmpty(presenter.getCallData(presenter.context).getCountryZipCode()))
                    {
                        String text = TelephonyUtil.getCountryName(presenter.context, presenter.getCallData(presenter.context).getCountryZipCode(), true);
                        if ((text != null) && !text.isEmpty())
                        {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.co.in/maps?q=" + text));
                            intent2.setPackage("com.google.android.apps.maps");
                            if (intent2.resolveActivity(presenter.context.getPackageManager()) != null) {
                                presenter.startActivity(intent2);
                                if ((presenter.context instanceof Activity)) {
                                    BadgeHelper.handleExternalLaunch((Activity) presenter.context);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 350:
                Logger.log(TAG, "ALTERNATIVEBUSINESS");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_call_ab");
                }
                // Only the first 350 card is replaced, by a new 351 card carrying the clicked
                // card's content. The break stops the loop after one swap.
                for (int i = 0; i < presenter.cardList.size(); i++)
                {
                    if (((CardItem) presenter.cardList.get(i)).getType() == 350)
                    {
                        CardItem alternativeCard = new CardItem();
                        alternativeCard.setType(351);
                        alternativeCard.setContent(card.getContent());
                        presenter.cardList.set(i, alternativeCard);
                        break;
                    }
                }
                break;
            case 370:
            {
                Logger.log(TAG, "WARN");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_warnyourfriends");
                }
                String phoneNumber;
                // Prefers the first phone of the search result and falls back to the phone from
                // the call data.
                if (presenter.searchResult != null && presenter.searchResult.getPhones() != null
                        && !presenter.searchResult.getPhones().isEmpty()
                        && presenter.searchResult.getPhones().get(0) != null) {
                    phoneNumber = ((Phone) presenter.searchResult.getPhones().get(0)).getNumber();
                } else {
                    phoneNumber = presenter.getCallData(presenter.context).getPhone();
                }
                String title = StringResources.getInstance(presenter.context).warnFriendsTitle;
                // The ### in the template is replaced by the number. The trailing space separates
                // the message from the appended link.
                String message = StringResources.getInstance(presenter.context).warnFriendsMessage.replace("###", phoneNumber != null ? phoneNumber : "") + " ";
                String packageName;
                try {
                    // Both the class name and the method name are built by decode, with the two
                    // seeds swapped between the calls. The method is invoked with no arguments on
                    // the context, and its String result is used as the package name.
                    byte classSeed = ENCODED_DATA[38];
                    Class<?> targetClass = Class.forName(decode(classSeed, classSeed, (byte) -ENCODED_DATA[2]));
                    byte methodSeed = (byte) -ENCODED_DATA[2];
                    packageName = (String) targetClass.getMethod(decode(methodSeed, methodSeed, ENCODED_DATA[38])).invoke(presenter.context);
                } catch (Throwable e) {
                    // Reflection wraps failures of the invoked method. The cause, when present, is
                    // rethrown unchecked; otherwise the original throwable is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(e);
                }
                IntentUtil.shareText(presenter.context, title, message + IntentUtil.getAppLink(packageName));
                break;
            }
            case 380:
            {
                Logger.log(TAG, "BANNERFREE");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_gopremium");
                }
                Intent bannerFreeIntent = new Intent("com.ciamedia.caller.id.OPEN_BANNERFREE_FROM_CALLDORADO");
                String packageName;
                try {
                    // Same lookup as the warn card. Here the resulting package is the target of
                    // the broadcast.
                    byte classSeed = ENCODED_DATA[38];
                    Class<?> targetClass = Class.forName(decode(classSeed, classSeed, (byte) -ENCODED_DATA[2]));
                    byte methodSeed = (byte) -ENCODED_DATA[2];
                    packageName = (String) targetClass.getMethod(decode(methodSeed, methodSeed, ENCODED_DATA[38])).invoke(presenter.context);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(e);
                }
                bannerFreeIntent.setPackage(packageName);
                bannerFreeIntent.putExtra("fromCalldorado", true);
                // On API 26 and later the broadcast goes through BroadcastUtil; older versions
                // call sendBroadcast directly.
                if (Build.VERSION.SDK_INT >= 26) {
                    BroadcastUtil.send(presenter.context, bannerFreeIntent);
                } else {
                    presenter.context.sendBroadcast(bannerFreeIntent);
                }
                break;
            }
            case 390:
                Logger.log(TAG, "HELPUS");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_helpusimprove");
                }
                // Feedback is sent by FeedbackSubmitListener only once non-empty text is
                // submitted.
                DialogHandler.showFeedbackDialog(presenter.context, presenter.getCallData(presenter.context).isManualSearch(), new FeedbackSubmitListener(this));
                break;
            case 400:
                Logger.log(TAG, "NATIVE_ACTION");
                break;
            case 430:
                Logger.log(TAG, "GREETINGS");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_greetings");
                }
                break;
            case 440:
                Logger.log(TAG, "REMINDER");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_reminder");
                }
                DialogHandler.showReminderDialog(presenter.context, new ReminderListener(this));
                break;
            case 450:
            {
                Logger.log(TAG, "RATE");
                Review review = new Review();
                // A fresh Review per tap; RatingListener fills in the stars and the text.
                DialogHandler.showRatingDialog(presenter.context, new RatingListener(this, review));
                break;
            }
            case 460:
            {
                Logger.log(TAG, "SEARCHONGOOGLE");
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_searchongoogle");
                }
                String encoded = null;
                if (presenter.searchResult != null) {
                    // Without a screen priority store the search uses the stored query. The break
                    // then leaves the switch, so the phone search below is skipped.
                    if (presenter.screenPriorityStore == null) {
                        String query = presenter.calldoradoApplication.getSearchStore().getNumber();
                        try {
                            // The query is made URL-safe, e.g. "+1 555" becomes "%2B1+555".
                            encoded = URLEncoder.encode(query, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        DialogHandler.showSearchDialog(presenter.context, "https://www.google.com/search?q=" + encoded);
                        break;
                    }
                    // Nothing is searched when there is no search result or its first phone number
                    // is null or empty.
                    if (presenter.searchResult != null && presenter.searchResult.getPhones() != null
                            && !presenter.searchResult.getPhones().isEmpty()
                            && ((Phone) presenter.searchResult.getPhones().get(0)).getNumber() != null
                            && !TextUtils.isEmpty(((Phone) presenter.searchResult.getPhones().get(0)).getNumber())) {
                        try {
                            encoded = URLEncoder.encode(((Phone) presenter.searchResult.getPhones().get(0)).getNumber(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        DialogHandler.showSearchDialog(presenter.context, "https://www.google.com/search?q=" + encoded);
                    }
                }
                break;
            }
            case 480:
                // Opening the contact needs an Activity. The stats event is sent either way.
                if ((presenter.context instanceof Activity)) {
                    TelephonyUtil.openContact((Activity) presenter.context, presenter.getCallData(presenter.context).getPhone());
                }
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_calllog");
                }
                break;
            case 490:
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_news");
                }
                // Only a news item that has a link opens a view.
                if (presenter.newsItem != null && presenter.newsItem.getUrl() != null)
                {
                    Intent newsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(presenter.newsItem.getUrl()));
                    presenter.startActivity(newsIntent);
                    if ((presenter.context instanceof Activity)) {
                        BadgeHelper.handleExternalLaunch((Activity) presenter.context);
                    }
                }
                break;
            case 520:
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_quotes");
                }
                break;
            case 670:
                if (!presenter.getCallData(presenter.context).isManualSearch()) {
                    StatsReceiver.broadcastStats(presenter.context, "aftercall_click_favourite");
                }
                if ((presenter.context instanceof Activity)) {
                    TelephonyUtil.openContact((Activity) presenter.context, presenter.favouritePhone);
                }
                break;
            case 720:
            {
                // Sent whether or not the search is manual, unlike the other cards.
                StatsReceiver.broadcastStats(presenter.context, "aftercall_click_feature");
                Intent settingsIntent = new Intent(presenter.context, SettingsActivity.class);
                settingsIntent.putExtra("FromFeature", "FromFeature");
                // NEW_TASK is required to start an activity from a non-Activity context. CLEAR_TOP
                // brings an existing settings screen to the front, and EXCLUDE_FROM_RECENTS keeps
                // it out of the recents list.
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                presenter.startActivity(settingsIntent);
                CalldoradoApplication.getInstance(presenter.context).getConfigs().getAppConfig().setFeatureClickTime(-1L);
                break;
            }
            case 740:
                // Acceptance runs only while the EULA state is 1. The app config, server config,
                // condition map and opt-in preference are updated in this order before the
                // broadcast.
                if (presenter.calldoradoApplication.getConfigs().getAppConfig().getEulaState() == 1)
                {
                    presenter.calldoradoApplication.getConfigs().getAppConfig().setEulaAccepted();
                    presenter.calldoradoApplication.getConfigs().getServerConfig().onEulaAccepted();
                    Map<Calldorado.Condition, Boolean> conditions = new HashMap<>();
                    conditions.put(Calldorado.Condition.EULA, Boolean.TRUE);
                    conditions.put(Calldorado.Condition.PRIVACY_POLICY, Boolean.TRUE);
                    Calldorado.acceptConditions(presenter.context, conditions);
                    // commit writes synchronously, so the flag is stored before the broadcast
                    // below.
                    presenter.context.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).edit().putBoolean("optin_eula_accepted", true).commit();
                    IntentUtil.sendBroadcast(presenter.context, "WB_User_EULA_Accepted", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
                }
                break;
            default:
                break;
        }
        // Reached for every card type, including unknown ones and the cases that did nothing.
        CardRewardStore.getInstance(presenter.context).reportInteraction(card.getType());
    }

    /**
     * Weather cards (310) show header and text together under a fixed "Weather" title; other cards
     * pass through unchanged. The interaction is reported as it is for a click.
     */
    @Override
    public final void onCardInfo(CardItem card)
    {
        String header = card.getHeader();
        String text = card.getText();
        
        if (card.getType() == 310)
        {
            text = card.getHeader() + "\n" + card.getText();
            header = "Weather";
        }
        
        CardsPresenter.updateCard(presenter, header, text);
        CardRewardStore.getInstance(presenter.context).reportInteraction(card.getType());
    }

    // Builds a string from ENCODED_DATA using the given seeds
    private static String decode(byte first, byte second, byte third)
    {
        // third sets the start offset (26 - 22 * third), second sets the length (23 - 9 * second),
        // and first sets the first byte (97 + 6 * first). For example, second = 2 gives 5 bytes.
        // The length must be at least 1, and index + length - 2 must stay within ENCODED_DATA.
        int index = 26 - third * 22;
        int length = 23 - second * 9;
        int value = first * 6 + 97;
        byte[] data = ENCODED_DATA;
        byte[] out = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            value = index + last - 8;
            position = 0;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                // The constructor with hibyte 0 maps each byte to the char with the same unsigned
                // value, 0 to 255.
                return new String(out, 0);
            }
            position++;
            // Each byte after the first adds data[index] - 8 to the running value. The byte cast
            // keeps only its low 8 bits.
            value = value + data[index] - 8;
            index++;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as an unchecked type at the call site, so checked exceptions pass without
        // a throws clause. The RuntimeException return type lets callers write throw
        // sneakyThrow(e), so the compiler sees the path end.
        throw (T) thrown;
    }
}
