package com.calldorado.ui.aftercall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.ui.aftercall.card_list.AwarenessApi;
import com.calldorado.ui.aftercall.card_list.CardItem;
import com.calldorado.ui.aftercall.card_views.CallLogCardChecker;
import com.calldorado.ui.aftercall.card_views.UnansweredCallsList;
import com.calldorado.ui.aftercall.weather.TemperatureFormatter;
import com.calldorado.ui.aftercall.weather.WeatherBottomSheetFragment;
import com.calldorado.ui.aftercall.weather.WeatherData;
import com.calldorado.ui.aftercall.weather.WeatherFetcher;
import com.calldorado.ui.aftercall.weather.WeatherJsonParser;
import com.calldorado.ui.news.LiveNewsManager;
import com.calldorado.ui.news.bottomsheet.NewsBottomSheet;
import com.calldorado.ui.news.data.TopicItemKotlin;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page.ReminderPageView;
import com.calldorado.ui.views.ContactImageView;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.ui.views.custom.CalldoradoCustomView;
import com.calldorado.ui.views.quick_action.QuickActionView;
import com.calldorado.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

import sms.CardsPresenter;
import sms.Logger;
import sms.MuteMicFeatureView;
import sms.SmsFeatureView;

/**
 * The after-call screen: the engine starts it when a call ends. It shows who called (the search's
 * name, else the number), the quick actions on the caller, the feature pages (SMS reply,
 * reminders, ...), the weather, call-log and news cards and the host app's own view (manifest meta-data com.calldorado.AftercallCustomView).
 */
public class CallerIdActivity extends AppCompatActivity implements QuickActionView.QuickActionListener {

    private static final String TAG = "CallerIdActivity";
    /**
     * The screen now open, or null. There is at most one at a time, so a later call's screen
     * closes the earlier one.
     */
    private static CallerIdActivity shown;

    private final List<CalldoradoFeatureView> featureViews = new ArrayList<>();
    private LinearLayout container;
    private Search search;
    private String number;
    private CardsPresenter cards;

    /** Closes an after-call screen left open from an earlier call. */
    public static void closeAftercall(Context context) {
        if (shown != null) {
            shown.finish();
            // Released here, not in the old screen's onDestroy. shown is replaced right after this
            // call, so that onDestroy no longer matches and skips the release.
            shown.releaseViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the pages keep their views for one screen at a time: a new call's screen takes them over
        closeAftercall(this);
        // Set only after the earlier screen is closed and released, so its pages never pass to
        // this one half in use.
        shown = this;
        CalldoradoApplication application = CalldoradoApplication.getInstance(this);
        search = application.getConfigs().getCallConfig().getSearch();
        number = application.getPhoneStateData().getPhoneNumber();
        setContentView(R.layout.cdo_aftercall);
        container = findViewById(R.id.cdo_aftercall_container);
        cards = new CardsPresenter(this, search);
        // The order of the calls in addViews is the order on screen.
        addViews();
    }

    /** The screen's views, top to bottom. */
    private void addViews() {
        addCallerCard();
        container.addView(new QuickActionView(this, this));
        addFeatureView(new SmsFeatureView(this));
        addFeatureView(new ReminderPageView(this));
        addFeatureView(new MuteMicFeatureView(this));
        addWeatherCard();
        addCallLogCards();
        addNewsCard();
        addCustomView();
    }

    private void addCallerCard() {
        ContactImageView image = new ContactImageView(this);
        ((FrameLayout) findViewById(R.id.cdo_caller_image)).addView(image.getImageView());
        image.bind(search, 4);
        // With no search or no name, the number stands as the name.
        String name = search == null ? null : search.getDisplayName();
        ((TextView) findViewById(R.id.cdo_caller_name)).setText(name == null ? number : name);
        ((TextView) findViewById(R.id.cdo_caller_number)).setText(number);
    }

    /** A page shows its view; an action tab shows its icon, which acts when tapped. */
    private void addFeatureView(CalldoradoFeatureView featureView) {
        // Marked as after-call before shouldShow is asked. A hidden page is not kept, so it gets
        // no permission results and no release.
        featureView.setAftercall(true);
        if (!featureView.shouldShow()) {
            return;
        }
        featureViews.add(featureView);
        if (featureView.isActionTab()) {
            ImageView icon = new ImageView(this);
            icon.setImageDrawable(featureView.getIcon());
            icon.setOnClickListener(v -> featureView.onSelected());
            container.addView(icon);
        } else {
            container.addView(featureView.getRootView());
        }
    }

    /** The weather where the phone is; a tap opens the forecast. */
    private void addWeatherCard() {
        // 310 is the weather card. Picking a unit in the sheet redraws this card with the sheet's
        // payload and the picked unit.
        TextView card = addCard(R.id.cdo_aftercall_weather_card, 310, getString(R.string.cdo_weather_card_title),
                v -> new WeatherBottomSheetFragment(this, (selected, payload) -> showWeather((TextView) v, payload, selected))
                .show(getSupportFragmentManager(), "weather"));
        // Uses the location fix first and the geocoded address only without one. With neither, the
        // card keeps its title.
        new AwarenessApi().fetchLocation2(this, (address, location) -> {
            if (location != null || address != null) {
                double lon = location != null ? location.getLongitude() : address.getLongitude();
                double lat = location != null ? location.getLatitude() : address.getLatitude();
                // The arguments go lon first, then lat. The unit is the one last saved from the
                // sheet, or 0 (°C) when none was saved.
                WeatherFetcher.fetchWeather(this, lon + "", lat + "", response -> showWeather(card, response,
                        getSharedPreferences("WeatherCardUnits", MODE_PRIVATE).getInt("UserUnitPicked", 0)));
            }
        });
    }

    /** The current weather on the card, in the unit pair picked in the sheet (1: °F). */
    private void showWeather(TextView card, Object forecast, int unitIndex) {
        // Any payload that is not a JSONObject leaves the card as it is. Example: temp "21.5" with
        // unit 1 shows "…, 71 °F".
        if (forecast instanceof JSONObject) {
            WeatherData now = WeatherJsonParser.parseCurrentWeather((JSONObject) forecast);
            card.setText(TemperatureFormatter.getWeatherDescription(this, now.getWeather().get("icon")) + ", "
                    + TemperatureFormatter.convert(unitIndex, now.getTemperature()) + (unitIndex == 1 ? " °F" : " °C"));
        }
    }

    /** The live news: its topics; a tap opens the news sheet. */
    private void addNewsCard() {
        TextView card = addCard(R.id.cdo_aftercall_news_card, 490, getString(R.string.cdo_news_card_title),
                v -> new NewsBottomSheet(this, null).show(getSupportFragmentManager(), "news"));
        // post moves the text change onto the card's UI thread, whatever thread the topics come
        // back on. Example: topics A and B give "<title>: A, B".
        LiveNewsManager.getInstance(this).fetchTopics(topics -> card.post(() -> card.setText(getString(R.string.cdo_news_card_title)
                + ": " + topics.stream().map(TopicItemKotlin::getName).collect(Collectors.joining(", ")))));
    }

    /** The calls not answered yet (the latest other one), and the caller the user often talks to. */
    private void addCallLogCards() {
        PhoneStateData call = CalldoradoApplication.getInstance(this).getPhoneStateData();
        UnansweredCallsList unanswered = UnansweredCallsList.getInstance(this);
        // Read before this call is added or removed, so the card shows an earlier unanswered call,
        // never this one.
        String[] next = unanswered.getNextCall(number);
        // An answered call clears the number from the list. An unanswered one is added under the
        // display name, else the number, with the outgoing flag set as the opposite of incoming.
        if (call.getLastCallSuccessful()) {
            unanswered.removeCompletedCall(number);
        } else {
            String name = search == null ? null : search.getDisplayName();
            unanswered.addItem(number, name == null ? number : name, System.currentTimeMillis(), call.getIncomingCall(), !call.getIncomingCall());
        }
        if (next != null) {
            addCard(R.id.cdo_aftercall_unanswered_card, 480, getString(R.string.cdo_unanswered_call, next[1], next[3]), null);
        }
        CallLogCardChecker checker = new CallLogCardChecker(this, number, false);
        if (checker.shouldShowCard()) {
            addCard(R.id.cdo_aftercall_call_log_card, 480, getString(R.string.cdo_call_log_card, checker.getBannedEntry().getName()), null);
        }
    }

    /** A card of the type (see sms.CardClickListener); a tap goes to the cards' presenter, then to the card's own action. */
    private TextView addCard(int id, int type, String text, View.OnClickListener action) {
        // Not attached yet, so the id and listener are set before addView.
        TextView card = (TextView) getLayoutInflater().inflate(R.layout.cdo_aftercall_card, container, false);
        card.setId(id);
        card.setText(text);
        // Every card is registered with the presenter, which gets the tap before the card's own
        // action. action may be null.
        CardItem item = cards.addCard(type);
        card.setOnClickListener(v -> {
            cards.onCardClick(item);
            if (action != null) {
                action.onClick(v);
            }
        });
        container.addView(card);
        return card;
    }

    /** The host app's view, named by the manifest meta-data com.calldorado.AftercallCustomView. */
    private void addCustomView() {
        // Failing to find, build or cast the named class is only logged, and the screen goes on
        // without the view.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString("com.calldorado.AftercallCustomView");
            if (name == null) {
                return;
            }
            // The class needs a public constructor taking a Context. If it is not a
            // CalldoradoCustomView, the cast fails and is caught below.
            CalldoradoCustomView customView = (CalldoradoCustomView) Class.forName(name)
                    .getConstructor(Context.class).newInstance(this);
            customView.isAftercall = true;
            if (customView.shouldShow()) {
                container.addView(customView.getRootView());
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | ClassCastException e) {
            Logger.w(TAG, "no custom view: " + e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every kept page gets every result. Pages that were hidden never do.
        for (CalldoradoFeatureView featureView : featureViews) {
            featureView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the screen still registered releases its pages. One replaced by a newer call's
        // screen was already released in closeAftercall.
        if (shown == this) {
            shown = null;
            releaseViews();
        }
        super.onDestroy();
    }

    private void releaseViews() {
        for (CalldoradoFeatureView featureView : featureViews) {
            featureView.aftercallDestroyed();
        }
        // Cleared so each page gets aftercallDestroyed at most once.
        featureViews.clear();
    }

    private void open(Intent intent) {
        try {
            // With no app to handle the intent, the failure is only logged.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "no app for " + intent);
        }
    }

    // quick actions

    @Override
    public void onCall() {
        // the engine's MAKE_CALL action dials the number
        sendBroadcast(new Intent("com.calldorado.android.intent.MAKE_CALL").setPackage(getPackageName()).putExtra("phone", number));
    }

    @Override
    public void onSms() {
        // Opens an SMS app addressed to the caller's number.
        open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
    }

    @Override
    public void onContact() {
        // the contact of the number, or a new one with it
        open(new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number)));
    }

    @Override
    public void onShare() {
        TextView name = findViewById(R.id.cdo_caller_name);
        // The shared text is the shown name (the number when there is no name), followed by the
        // number.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, name.getText() + " " + number);
        open(Intent.createChooser(share, null));
    }

    @Override
    public void onSilent() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Mutes only the ring stream. Flags 0 means no volume panel is shown.
        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
    }

    @Override
    public void onBlock() {
        // The number is stored in its normalized form, not as dialed.
        CalldoradoApplication.getInstance(this).getConfigs().getUserConfig().blockNumber(TelephonyUtil.normalize(number));
    }

    @Override
    public void onDelete() {
        // the number's entries of the call log
        try {
            // Matches the number exactly as given; entries stored in another form stay. A missing
            // call-log permission is only logged.
            getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[]{number});
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.w(TAG, "call log not changed: " + e);
        }
    }

    @Override
    public void onReportSpam() {
        // the engine's SPAM_REQUEST action records the report and sends it to the server
        sendBroadcast(new Intent("com.calldorado.android.intent.SPAM_REQUEST").setPackage(getPackageName())
                .putExtra("spam-number", number).putExtra("spam-status", "spam").putExtra("screen_type", 0));
    }

    @Override
    public void onIcon(SvgFontView icon) {
        // Tapping the caller's icon does the same as the contact action.
        onContact();
    }
}
