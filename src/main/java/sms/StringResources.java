package sms;

import android.content.Context;

import com.calldorado.android.R;

/**
 * The SDK's texts, read once from the resources in the phone's language.
 */
public class StringResources {

    private static StringResources instance;

    /**
     * getInstance compares this by identity to tell whether the cached texts belong to the current
     * application.
     */
    private Context appContext;

    /**
     * These are public final fields rather than getters because every text is fixed once the
     * instance exists.
     */
    public final String revokeFailedText;
    public final String spanLabelMonthly;
    public final String spanLabelWeekly;
    public final String spanLabelDaily;
    public final String spanDescriptionMonthly;
    public final String spanDescriptionWeekly;
    public final String spanDescriptionDaily;
    // after-call pages (cIf/bjc: the microphone muted/unmuted toasts)
    public final String unknownCallerText;
    public final String alternativeCallerText;
    public final String cantTalkRightNow;
    public final String callYouLater;
    public final String onMyWay;
    public final String messageSent;
    public final String savedMessages;
    public final String customMessageHint;
    public final String smsErrorPrefix;
    public final String createReminderLabel;
    public final String saveLabel;
    public final String defaultReminderTitle;
    public final String cIf;
    public final String bjc;
    // after-call weather
    public final String givePermissionText;
    public final String givePermissionButtonText;
    public final String sunriseLabel;
    public final String sunsetLabel;
    public final String currentForecastTitle;
    public final String feelsLikeLabel;
    public final String windLabel;
    public final String rainChanceLabel;
    public final String pressureLabel;
    public final String humidityLabel;
    public final String hourlyForecastTitle;
    public final String dailyForecastTitle;
    // live news
    public final String readMore;
    public final String loading;
    // after-call cards
    public final String warnFriendsTitle;
    public final String warnFriendsMessage;
    public final String submitConfirmation;

    /**
     * Reads every text once. A later change of the phone's language is not picked up until a new
     * application context replaces the instance.
     */
    private StringResources(Context context) {
        appContext = context;
        // Each field is final and must be set in this constructor. Adding a field therefore means
        // adding its getString line too, or the code won't compile.
        revokeFailedText = context.getString(R.string.cdo_revoke_failed);
        spanLabelMonthly = context.getString(R.string.cdo_span_label_monthly);
        spanLabelWeekly = context.getString(R.string.cdo_span_label_weekly);
        spanLabelDaily = context.getString(R.string.cdo_span_label_daily);
        spanDescriptionMonthly = context.getString(R.string.cdo_span_description_monthly);
        spanDescriptionWeekly = context.getString(R.string.cdo_span_description_weekly);
        spanDescriptionDaily = context.getString(R.string.cdo_span_description_daily);
        unknownCallerText = context.getString(R.string.cdo_unknown_caller);
        alternativeCallerText = context.getString(R.string.cdo_private_number);
        cantTalkRightNow = context.getString(R.string.cdo_cant_talk_right_now);
        callYouLater = context.getString(R.string.cdo_call_you_later);
        onMyWay = context.getString(R.string.cdo_on_my_way);
        messageSent = context.getString(R.string.cdo_message_sent);
        savedMessages = context.getString(R.string.cdo_saved_messages);
        customMessageHint = context.getString(R.string.cdo_custom_message_hint);
        smsErrorPrefix = context.getString(R.string.cdo_sms_error_prefix);
        createReminderLabel = context.getString(R.string.cdo_create_reminder);
        saveLabel = context.getString(R.string.cdo_save);
        defaultReminderTitle = context.getString(R.string.cdo_default_reminder_title);
        cIf = context.getString(R.string.cdo_mic_muted);
        bjc = context.getString(R.string.cdo_mic_unmuted);
        givePermissionText = context.getString(R.string.cdo_weather_give_permission);
        givePermissionButtonText = context.getString(R.string.cdo_weather_give_permission_btn);
        sunriseLabel = context.getString(R.string.cdo_weather_sunrise);
        sunsetLabel = context.getString(R.string.cdo_weather_sunset);
        currentForecastTitle = context.getString(R.string.cdo_weather_current_title);
        feelsLikeLabel = context.getString(R.string.cdo_weather_feels_like);
        windLabel = context.getString(R.string.cdo_weather_wind);
        rainChanceLabel = context.getString(R.string.cdo_weather_rain_chance);
        pressureLabel = context.getString(R.string.cdo_weather_pressure);
        humidityLabel = context.getString(R.string.cdo_weather_humidity);
        hourlyForecastTitle = context.getString(R.string.cdo_weather_hourly_title);
        dailyForecastTitle = context.getString(R.string.cdo_weather_daily_title);
        readMore = context.getString(R.string.cdo_news_read_more);
        loading = context.getString(R.string.cdo_news_loading);
        warnFriendsTitle = context.getString(R.string.cdo_warn_friends_title);
        warnFriendsMessage = context.getString(R.string.cdo_warn_friends_message);
        submitConfirmation = context.getString(R.string.cdo_submit_confirmation);
    }

    /**
     * synchronized so two threads on first use don't build two instances.
     */
    public static synchronized StringResources getInstance(Context context) {
        // one per application (a new one when the application is new, as in tests)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            // The instance keeps the application context, never an activity, so the static field
            // holds no screen.
            instance = new StringResources(context.getApplicationContext());
        }
        return instance;
    }

    /** Base of the text holders of the SDK's libraries (LibraryBridge). */
    public static class Base {
    }
}
