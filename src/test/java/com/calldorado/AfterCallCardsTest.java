package com.calldorado;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.R;
import com.calldorado.configs.NewsConfig;
import com.calldorado.configs.ServerConfig;
import com.calldorado.configs.WeatherConfig;
import com.calldorado.server.NewsServer;
import com.calldorado.server.SdkServer;
import com.calldorado.server.WeatherServer;
import com.calldorado.stats.StatsDatabase;
import com.calldorado.ui.aftercall.CallerIdActivity;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The after-call screen's weather, news and call-log cards, from a call's end. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallCardsTest {
    /**
     * These config URLs are static and outlive a test, so tearDown puts the saved defaults back.
     */
    private final String defaultUrl = ServerConfig.serverUrl;
    private final String defaultWeatherUrl = WeatherConfig.weatherUrl;
    private SdkServer server;
    private WeatherServer weather;
    private NewsServer news;
    private final String defaultNewsUrl = NewsConfig.newsUrl;
    private Application app;
    private ActivityController<CallerIdActivity> afterCall;

    @Before
    public void setUp() throws Exception {
        // Each test server answers from its JSON file. All three URLs point at them before
        // startSdk, so the SDK's first requests already go there.
        server = new SdkServer(Paths.get("stubs/com/calldorado/server/sdk-data.json"));
        ServerConfig.serverUrl = server.url();
        weather = new WeatherServer(Paths.get("stubs/com/calldorado/server/weather-data.json"));
        WeatherConfig.weatherUrl = weather.url();
        news = new NewsServer(Paths.get("stubs/com/calldorado/server/news-data.json"));
        NewsConfig.newsUrl = news.url();
        app = RuntimeEnvironment.getApplication();
        SdkRun.startSdk(app);
    }

    @After
    public void tearDown() {
        // This holds only the last screen built, and it is null when the test ended no call.
        if (afterCall != null) {
            afterCall.pause().stop().destroy();
        }
        server.close();
        weather.close();
        news.close();
        NewsConfig.newsUrl = defaultNewsUrl;
        ServerConfig.serverUrl = defaultUrl;
        WeatherConfig.weatherUrl = defaultWeatherUrl;
    }

    private CallerIdActivity callEnds(String number) throws Exception {
        // This is the intent the after-call screen is started with. setup() takes the screen
        // through create, start and resume.
        Intent started = SdkRun.callEnds(app, number);
        afterCall = Robolectric.buildActivity(CallerIdActivity.class, started).setup();
        return afterCall.get();
    }

    /** Runs the main thread until the condition holds (answers come from other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, which is 20 s of looper time and about 5 s of real sleep. The sleep
        // gives the other threads time to answer.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // This fails when the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void weatherSheetShowsTheForecastOfThePhonesPlace() throws Exception {
        // Without these grants the phone's place cannot be read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.6);
        here.setLongitude(12.5);
        here.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands this fix to listeners and keeps it as the last known
        // location.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        CallerIdActivity screen = callEnds("+4512345678");
        TextView card = screen.findViewById(R.id.cdo_aftercall_weather_card);
        // The card ends in "°C" only once the forecast has come back.
        waitFor(() -> card.getText().toString().endsWith("°C"));
        // This is the forecast as the SDK stored it, and its place comes from the weather test
        // server.
        JSONObject forecast = new JSONObject(CalldoradoApplication.getInstance(app).getConfigs().getWeatherConfig().getWeatherJson());
        assertEquals("Copenhagen", forecast.getString("place"));
        card.performClick();
        shadowOf(getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet shows the current temperature rounded and with a space, so 21.6 becomes "22
        // °C".
        long temp = Math.round(forecast.getJSONObject("current").getDouble("temp"));
        assertEquals(temp + " °C", ((TextView) sheet.findViewById(R.id.current_weather_temp_txt)).getText().toString());
        // with the location permission: the hours after the first two, and the days
        assertEquals(22, ((ViewGroup) sheet.findViewById(R.id.hourly_forecast_holder)).getChildCount());
        assertTrue(((TextView) sheet.findViewById(R.id.daily_forecast_temp5)).getText().toString().endsWith("°C"));
    }

    @Test
    public void unansweredCallShowsOnTheNextCallsScreen() throws Exception {
        callEnds("+4512345678"); // it rang, nobody answered
        CallerIdActivity screen = callEnds("+4511112222");
        TextView card = screen.findViewById(R.id.cdo_aftercall_unanswered_card);
        // The name and a count of 1 come from the earlier call that went unanswered.
        assertEquals(app.getString(R.string.cdo_unanswered_call, "Jane Example", "1"), card.getText().toString());
    }

    @Test
    public void frequentCallerGetsTheCallLogCard() throws Exception {
        // the phone's call log: five calls each way with Jane this week, none in the last hour
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Each row has four values, so the projection asked for must have exactly four
                // columns in this order, or addRow throws.
                MatrixCursor calls = new MatrixCursor(projection);
                for (int i = 0; i < 10; i++) {
                    // i from 0 to 9 gives calls 2 to 11 hours old. Even rows are incoming and odd
                    // rows outgoing, five of each.
                    calls.addRow(new Object[]{i, "Jane Example", System.currentTimeMillis() - (i + 2) * 3600_000L,
                            i % 2 == 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE});
                }
                return calls;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // The provider is registered before the call ends, and the card is read without waiting,
        // so the screen reads the log while it is set up.
        TextView card = callEnds("+4512345678").findViewById(R.id.cdo_aftercall_call_log_card);
        assertEquals(app.getString(R.string.cdo_call_log_card, "Jane Example"), card.getText().toString());
    }

    @Test
    public void newsSheetShowsTheFirstTopicsFeedAndOpensAnArticle() throws Exception {
        TextView card = callEnds("+4512345678").findViewById(R.id.cdo_aftercall_news_card);
        // The card lists the topics once the news server has answered.
        waitFor(() -> card.getText().toString().endsWith("World, Technology"));
        card.performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.cdo_livenews_rv);
        // the newest of the topic's items first
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "Spring fair opens in the old town".equals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cdo_livenews_title)).getText().toString()));
        // opened in the sheet, with its text from the server, the closing paragraph included
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewGroup text = ShadowDialog.getLatestDialog().findViewById(R.id.content_container);
        // The first paragraph is child 1. The size check keeps getChildAt(1) from being read
        // before the text has loaded.
        waitFor(() -> text.getChildCount() > 1 && "The fair opened at noon.".equals(((TextView) text.getChildAt(1)).getText().toString()));
        // The last child is the closing paragraph.
        assertEquals("Entry is free for children.", ((TextView) text.getChildAt(text.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void tappedCardIsCountedUnlessTheSearchWasManual() throws Exception {
        callEnds("+4512345678"); // not answered: the next screen has its call-log card
        CallerIdActivity screen = callEnds("+4511112222");
        screen.findViewById(R.id.cdo_aftercall_unanswered_card).performClick();
        // Tapping the unanswered card opens the contact screen.
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, shadowOf(app).getNextStartedActivity().getAction());
        // The stats database is read only after SdkRun.settle.
        SdkRun.settle(app);
        // A tap on this card is counted as "aftercall_click_calllog".
        assertTrue(StatsDatabase.getInstance(app).getBatch(Long.MAX_VALUE, 1000).containsEvent("aftercall_click_calllog"));
        // a search the user made himself is not counted
        CalldoradoApplication.getInstance(app).getConfigs().getUserConfig().setManualSearch(true);
        screen.findViewById(R.id.cdo_aftercall_weather_card).performClick();
        SdkRun.settle(app);
        // With manual search set, the weather tap leaves no "aftercall_click_weather" event.
        assertFalse(StatsDatabase.getInstance(app).getBatch(Long.MAX_VALUE, 1000).containsEvent("aftercall_click_weather"));
    }
}
