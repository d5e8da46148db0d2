package com.calldorado.optin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.LinkifyModel;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils
{
    private static final String LOG_TAG = "Utils";
    public static boolean inCalifornia = false;

    public static String getPhoneHeader(Context context)
    {
        return PreferencesManager.getInstance(context).getHeaderTextPhone();
    }

    public static String getPhoneTitle(Context context)
    {
        return PreferencesManager.getInstance(context).getPhonePermissionTitleText();
    }

    public static String getPhoneBody(Context context)
    {
        return PreferencesManager.getInstance(context).getPhonePermissionBodyText();
    }

    public static String getPhoneCta(Context context)
    {
        return PreferencesManager.getInstance(context).getCtaButtonPhoneText();
    }

    public static String getContactsHeader(Context context)
    {
        return PreferencesManager.getInstance(context).getHeaderTextContacts();
    }

    public static String getContactsTitle(Context context)
    {
        return PreferencesManager.getInstance(context).getContactsPermissionTitleText();
    }

    public static String getContactsBody(Context context)
    {
        return PreferencesManager.getInstance(context).getContactsPermissionBodyText();
    }

    public static String getNotificationBody(Context context)
    {
        return PreferencesManager.getInstance(context).getNotificationBodyText();
    }

    public static String getNotificationTitle(Context context)
    {
        return PreferencesManager.getInstance(context).getNotificationTitleText();
    }

    public static String getOptinHeader(Context context) {
        String header =  context.getString(R.string.optin_header_1).replace("###app_name###", getAppName(context));
        if (header == null){
            header = "";
        }

        return header;
    }

    public static String getContactsCta(Context context) {
        return PreferencesManager.getInstance(context).getCtaButtonContactsText();
    }
    public static String getLocationHeader(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextLocation();
    }

    public static String getLocationTitle(Context context) {
        return PreferencesManager.getInstance(context).getLocationPermissionTitle();
    }

    public static String getLocationCtaText(Context context) {
        return PreferencesManager.getInstance(context).getCtaButtonLocationText();
    }

    public static int getPrimaryColor(Context context) {
        return PreferencesManager.getInstance(context).getPrimaryColor();
    }

    public static String getOverlayHeader(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextOverlay();
    }


    public static String getOverlayTitle(Context context) {
        return PreferencesManager.getInstance(context).getOverlayPermissionTitleText();
    }

    public static String getOverlayBody(Context context) {
        return PreferencesManager.getInstance(context).getOverlayPermissionBodyText();
    }
    /**
     * True while the opt-in is shown for the first time (see OptinActivity's optin count).
     */
    public static boolean isFirstOpen(Context context) {
        return PreferencesManager.getInstance(context).getOptinCount() <= 1;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getTargetSdkVersion(Context context)
    {
        int target_sdk_version = 0;
        try
        {
            target_sdk_version = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0)
                    .targetSdkVersion;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return target_sdk_version;
    }

    public static ThirdParty getThirdPartyNeedingConsent(Context context, ThirdPartyList newThirdPartyList)
    {

        if(newThirdPartyList != null && !newThirdPartyList.isEmpty())
        {
            ThirdPartyList localList = ThirdPartyList.restoreListFromPref(context);

            Log.d(LOG_TAG, "getThirdpartyThatNeedsConsent: localList " + localList.toStringOneLiner());
            Log.d(LOG_TAG, "getThirdpartyThatNeedsConsent: newThirdPartyList " + newThirdPartyList.toStringOneLiner());

            for(ThirdParty newParty : newThirdPartyList)
            {
                for(ThirdParty localParty : localList)
                {
                     if(newParty.getName().equalsIgnoreCase(localParty.getName()))
                     {
                         if(newParty.getConsentId() != localParty.getConsentId())
                         {
                             Log.d(LOG_TAG, "getThirdpartyThatNeedsConsent: we got new terms for " + newParty.getName());
                             return newParty;
                         }
                         else if(!newParty.getUrls().getEula().equalsIgnoreCase(localParty.getUrls().getEula()))
                         {
                             Log.d(LOG_TAG, "getThirdpartyThatNeedsConsent: we got new eula url terms for " + newParty.getName());
                             return newParty;
                         }
                         else if(!newParty.getUrls().getPartners().equalsIgnoreCase(localParty.getUrls().getPartners()))
                         {
                             Log.d(LOG_TAG, "getThirdpartyThatNeedsConsent: we got new partner url terms for " + newParty.getName());
                             return newParty;
                         }
                         else if(!newParty.getUrls().getPrivacyPolicy().equalsIgnoreCase(localParty.getUrls().getPrivacyPolicy()))
                         {
                             Log.d(LOG_TAG, "getThirdpartyThatNeedsConsent: we got new PP url terms for " + newParty.getName());
                             return newParty;
                         }
                         else if(localParty.isConsentLater())
                         {
                             Log.d(LOG_TAG, "getThirdpartyThatNeedsConsent: we got consent later terms for " + newParty.getName());
                             return newParty;
                         }
                     }
                }
            }
        }
        else
        {
            Log.e(LOG_TAG, "compareThirdPartyListToLocal: list is null or empty");
        }
        return  null;
    }

    public static SpannableString linkifySpan(Context context, LinkifyClickCallback linkifyClickCallback, String inputString, String url, String statName) {

        Log.i(LOG_TAG, "Url = " + url + ", inputString = " + inputString);

        SpannableString stringToLink = new SpannableString(inputString);
        if (inputString.length() > 0) {

            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    if(linkifyClickCallback != null){
                        linkifyClickCallback.onLinkClicked(inputString);
                    }
                    openLink(context, url);
                    if (statName != null) {
                        Calldorado.sendStat(context, statName);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    Log.d(LOG_TAG, "updateDrawState: ");
                    ds.setColor(getPrimaryColor(context));
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                }
            };
            stringToLink.setSpan(clickableSpan, 0, inputString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return stringToLink;

    }

    public static SpannableStringBuilder linkifyText(Context context, LinkifyClickCallback callback, String inputString, LinkifyModel... linkifyModels) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(inputString);
        for(LinkifyModel model : linkifyModels) {

            String matchTxtBeforePattern = model.getMarker();
            String matchTxtAfterPattern = model.getMarker();
            String textToMatch = Pattern.quote(matchTxtBeforePattern) + "(.*?)" + Pattern.quote(matchTxtAfterPattern);
            Pattern pattern = Pattern.compile(textToMatch);
            Matcher matcher = pattern.matcher(spannableStringBuilder);
            if (matcher.find()) {
                String matchedTextToHighlight = matcher.group(1);
                if(matchedTextToHighlight != null) {
                    SpannableString highlightedSpan = linkifySpan(context, callback, matchedTextToHighlight, model.getUrl(), model.getStatName());
                    spannableStringBuilder.replace(matcher.start(), matcher.end(), highlightedSpan);
                    Log.d(LOG_TAG, "highLightTextAndAddUrlPattern: success");
                } else {
                    Log.d(LOG_TAG, "highLightTextAndAddUrlPattern: matchedTextToHighlight == null");
                }
            } else {
                Log.d(LOG_TAG, "highLightTextAndAddUrlPattern: no match on " + textToMatch + " found");
            }
        }
        return spannableStringBuilder;
    }

    public interface LinkifyClickCallback {
        void onLinkClicked(String s);
    }

    public static boolean isCcpaUser(Context context, boolean checkregion){
        Log.d(LOG_TAG, "isCCPAUser: 123" + getCountryCode(context).toLowerCase().contains("us"));
        /*
            Check if country code is us and time zone is Los Angeles or Pacific Standard Time
         */

        if(getCountryCode(context).toLowerCase().contains("us")){
            TimeZone tz = TimeZone.getDefault();
            if(tz.getID().contains("Los_Angeles") || tz.getDisplayName().contains("Pacific Standard Time")){
                if(checkregion){
                    return checkCaliforniaRegion(context);
                }else{
                    return true;
                }

            }else{
                return false;
            }

        }else {
            return false;
        }
    }

    public static boolean checkCaliforniaRegion(Context context){

        String url = "http://ip-api.com/json/";

        RequestQueue queue = Volley.newRequestQueue(context);

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d(LOG_TAG, "onResponse: " + response.get("regionName"));
                    if(response.get("regionName").toString().toLowerCase().contains("california")){
                        inCalifornia = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        )
        {

        };

        queue.add(jor);

        return inCalifornia;
    }

    /**
     * Checks if there is a receiver for the action "custom_firebase_event".
     *
     * @return false if there is no receiver.
     */
    private static boolean hasFirebaseReceiver(Context context){
        PackageManager manager = context.getPackageManager();
        Intent actionIntent = new Intent("custom_firebase_event");
        List<ResolveInfo> receivers = manager.queryBroadcastReceivers(actionIntent,
                PackageManager.GET_META_DATA);

        if (receivers.size() > 0) {
            return true;
        } else {
            Log.d(LOG_TAG, "failed to find a receiver for firebase events");
            return false;
        }
    }

    public static boolean isSettingEnabled(Context context, String key) {
        return PreferencesManager.getInstance(context).isSettingEnabled(key);
    }

    public static boolean hasManifestPermission(Context context, String permission)
    {

        try
        {
            PackageInfo requestedPermissions = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),PackageManager.GET_PERMISSIONS);
            String[] permissions = null;


            if (requestedPermissions != null) {
                permissions = requestedPermissions.requestedPermissions;
            }

            for ( String str : permissions) {
                if (str.equals(permission)) {
                    return true;
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean hasNoPendingPermissions(Activity activity) {
        String pendingPermission = checkPermissionStatus(activity, WelcomePage.TAG5);

        if (pendingPermission == null) {
            pendingPermission = checkPermissionStatus(activity, LocationPage.TAG3);
        }
        if (pendingPermission == null) {
            pendingPermission = checkPermissionStatus(activity, OverlayPage.TAG4);
        }
        if (pendingPermission == null) {
            pendingPermission = checkPermissionStatus(activity, ChinesePage.TAG2);
        }
        return pendingPermission == null;
    }
    public static boolean hasManifestPermissionAlt(Context context, String permission) {
        try
        {
            PackageInfo requestedPermissions = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),PackageManager.GET_PERMISSIONS);
            String[] permissions = null;


            if (requestedPermissions != null) {
                permissions = requestedPermissions.requestedPermissions;
            }

            for ( String str : permissions) {
                if (str.equals(permission)) {
                    return true;
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return false;
    }


    public static Drawable applyLightingFilter(Drawable bmp, int spinnerColor){
        LightingColorFilter lightingColorFilter = new LightingColorFilter(
                Color.parseColor("#FF000000")
                , spinnerColor);
        if(bmp != null){
            bmp.setColorFilter(lightingColorFilter);
        }

        return bmp;
    }

    private static void openLink(Context context, String url) {

        if(url.equals("optin_more_info_data")){
            OptinApi.Legality.openCcpaActivity(context);
        }else{
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        }
    }


    public static boolean isAppUpdated(Context context){
        // Check if app is updated
        // Checks initial install and last update time,
        // and compares them and returns true if they DO NOT equal

        boolean updated = false;

        try {
            updated = !(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime ==
                    (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(updated){
            PreferencesManager prefManager = PreferencesManager.getInstance(context);
            prefManager.setUserUpgraded(true);
            if(!prefManager.isUserUpgradedFirstTime()) {
                prefManager.setUserUpgradedFirstTimeCommit(true);
            }
        }
        return updated;

    }

    public static ThirdPartyList parseThirdPartyList(Intent intent)
    {
        if(intent != null)
        {
            intent.setExtrasClassLoader(ThirdParty.class.getClassLoader());
            ThirdPartyList newList = new ThirdPartyList();
            ArrayList<Parcelable> parsable;

            parsable = intent.getParcelableArrayListExtra("EXTRA_THIRD_PARTY_LIST");
            if (parsable != null)
            {
                for (Parcelable x: parsable) {
                    newList.add((ThirdParty) x);
                }
                return newList;
            }
            else
            {
                Log.e(LOG_TAG, "parseThirdPartyList parsable list is null!");
                return  null;
            }
        }
        else
        {
            Log.e(LOG_TAG, "parseThirdPartyList intent is null!");
        }
        return null;
    }

    private static String checkPermissionStatus(Activity activity, String permissionName)
    {
        Log.d(LOG_TAG, "checkPermissions: for " + permissionName);

        final int PERMISSION_NOT_GRANTED = 0;
        final int PERMISSION_GRANTED = 1;

        if(WelcomePage.TAG5.equalsIgnoreCase(permissionName))
        {
            Log.d(LOG_TAG, "checkPermissions: shouldShowRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // The call log only counts as missing when the manifest declares it
                int callLogStatus = (hasManifestPermission(activity, Manifest.permission.READ_CALL_LOG) && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) ?
                        PERMISSION_NOT_GRANTED : PERMISSION_GRANTED;

                PreferencesManager prefs = PreferencesManager.getInstance(activity);

                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                        callLogStatus == PERMISSION_GRANTED && prefs.isOptinWelcomeRequested() && prefs.isConsentGranted())
                {
                    return null;
                }
                return permissionName;
            }
            else
            {
                return isWelcomeConsentGiven(activity) ? null : WelcomePage.TAG5;
            }
        }
        else if(LocationPage.TAG3.equalsIgnoreCase(permissionName))
        {
            Log.d(LOG_TAG, "checkPermissions: Location");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    return null;
                }
                OldPermission oldPermission = loadOldPermission(activity);
                Log.d(LOG_TAG, "checkPermissions: " + oldPermission.toString());
                return permissionName;
            }
            else
            {
                return null;
            }
        }
        else if(OverlayPage.TAG4.equalsIgnoreCase(permissionName))
        {
            Log.d(LOG_TAG, "checkOverlay");
            if (Build.VERSION.SDK_INT < 23)
            {
                return null;
            }
            else if (Settings.canDrawOverlays(activity))
            {
                Log.d(LOG_TAG, "checkOverlay: requestedOverlay 1 ");
                return null;
            }
            else
            {
                Log.d(LOG_TAG, "checkOverlay: requestedOverlay 2 ");
                return permissionName;
            }
        }
        else if(ChinesePage.TAG2.equalsIgnoreCase(permissionName))
        {
            boolean needed = AutoStartPermissionHelper.getInstance(activity).needsAutoStartPermission();
            if (needed && PreferencesManager.getInstance(activity).isOptinCtaChineseFirst())
            {
                return ChinesePage.TAG2;
            }
            return null;
        }
        else
        {
            return null;
        }
    }



    public static void sendFirebaseEvent(Context mContext, String eventName, String fullText) {


        try {
            Intent actionIntent = new Intent("custom_firebase_event");
            List<ResolveInfo> receivers = mContext.getPackageManager().queryBroadcastReceivers(actionIntent,0);
            if (!hasFirebaseReceiver(mContext)) {
                return;
            }

            Log.d(LOG_TAG, "sendFirebaseEventIfPossible()  eventName = " + eventName + ", fullText = " + fullText);

            for (ResolveInfo resolveInfo : receivers) {

                ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                actionIntent.putExtra("eventName", eventName);
                actionIntent.putExtra("eventType", "firebase");
                actionIntent.putExtra("fullText", fullText);
                actionIntent.setComponent(cn);
                mContext.sendBroadcast(actionIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String CHANNEL_ID = "11443365";
    public static int NOTIFICATION_ID = 114234;
    public static String FROM_NOTIFICATION_KEY = "from_notification";


    private static void createNotificationChannel(Context context)
    {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = context.getString(R.string.reoptin_channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID , name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void sendPermissionNotification(Context context)
    {
        Log.d(LOG_TAG, "sendPermissionNotificatioin");
        if (PreferencesManager.getInstance(context).isTimeIntervalPastNotification())
        {
            Log.d(LOG_TAG, "sendPermissionNotificatioin: Time for sending notification");
            PreferencesManager.getInstance(context).setNotificationSentTimestamp(System.currentTimeMillis());

            createNotificationChannel(context);

            Intent intent = new Intent(context, OptinNotificationBroadcast.class);
            intent.putExtra(FROM_NOTIFICATION_KEY, true);
            PreferencesManager.getInstance(context).setNotificationShown(true);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.reoptin_notification_icon)
                    .setContentTitle(Utils.getNotificationTitle(context))
                    .setContentText(Utils.getNotificationBody(context))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(0);

            Calldorado.sendStat(context, "optin_notification_shown");


            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        }
    }

    public static int dpToPx(Context context, int dp) {
        float dips = (float) dp;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, metrics)));
    }



    /**
     * @return true if the prompt should be shown to the user
     */
    public static boolean needsOptinPrompt(Context context) {
        PreferencesManager prefs = PreferencesManager.getInstance(context);

       return  (prefs.getOptinPromptState() == 1 && !prefs.isOptinPromptCompleted());
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        String name;
        if(applicationInfo != null){
            name = (String) packageManager.getApplicationLabel(applicationInfo);
        }else{
            name = "Unknown";
        }


        return name;
    }

    public static boolean isWelcomeConsentGiven(Context context) {
        PreferencesManager prefs = PreferencesManager.getInstance(context);
        return (prefs.isConsentGranted() && prefs.isOptinWelcomeRequested());
    }

    public static int getBodyTextColor(Context context) {
        return PreferencesManager.getInstance(context).getBodyTextColorMain();
    }

    public static boolean compareThirdPartyLists(OptinActivity activity, ThirdPartyList newThirdPartyList)
    {

        if(newThirdPartyList != null && !newThirdPartyList.isEmpty())
        {
            ThirdPartyList localList = ThirdPartyList.restoreListFromPref(activity);

            Log.d(LOG_TAG, "compareThirdPartyListToLocal: localList " + localList.toStringOneLiner());
            Log.d(LOG_TAG, "compareThirdPartyListToLocal: newThirdPartyList " + newThirdPartyList.toStringOneLiner());

            for(ThirdParty newParty : newThirdPartyList)
            {
                for(ThirdParty localParty : localList)
                {
                    if(!newParty.getName().equalsIgnoreCase(localParty.getName()))
                    {

                    }
                    else if(newParty.getConsentId() != localParty.getConsentId())
                    {
                        Log.d(LOG_TAG, "compareThirdPartyListToLocal: we got new terms for " + newParty.getName());
                        return true;
                    }
                    else if(!newParty.getUrls().getEula().equalsIgnoreCase(localParty.getUrls().getEula()))
                    {
                        Log.d(LOG_TAG, "compareThirdPartyListToLocal: we got new eula url terms for " + newParty.getName());
                        return true;
                    }
                    else if(!newParty.getUrls().getPartners().equalsIgnoreCase(localParty.getUrls().getPartners()))
                    {
                        Log.d(LOG_TAG, "compareThirdPartyListToLocal: we got new partner url terms for " + newParty.getName());
                        return true;
                    }
                    else if(!newParty.getUrls().getPrivacyPolicy().equalsIgnoreCase(localParty.getUrls().getPrivacyPolicy()))
                    {
                        Log.d(LOG_TAG, "compareThirdPartyListToLocal: we got new PP url terms for " + newParty.getName());
                        return true;
                    }
                }
            }
        }
        else
        {
            Log.e(LOG_TAG, "compareThirdPartyListToLocal: list is null or empty");
            return false;
        }
        return  false;
    }

    public static int getContentColor(Context context) {
        return PreferencesManager.getInstance(context).getBodyTextColorSecond();
    }

    @SuppressLint("PrivateApi")
    private static String getCountryFromSystemProperties() {
        try {
            final Class SystemProperties = Class.forName("android.os.SystemProperties");
            final Method get = SystemProperties.getMethod("get", String.class);
            final String homeOperator = (String) get.invoke(SystemProperties, "ro.cdma.home.operator.numeric");
            int mcc = 0;
            if (!TextUtils.isEmpty(homeOperator) && homeOperator.length() >= 3) {
                mcc = Integer.parseInt(homeOperator.substring(0, 3));
            }
            switch (mcc) {
                case 232:
                    return "AT";
                case 330:
                    return "PR";
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 204:
                    return "NL";
                case 450:
                    return "KR";
                case 283:
                    return "AM";
                case 255:
                    return "UA";
                case 262:
                    return "DE";
                case 247:
                    return "LV";
                case 414:
                    return "MM";
                case 619:
                    return "SL";
                case 460:
                    return "CN";
                case 634:
                    return "SD";
                case 455:
                    return "MO";
                case 434:
                    return "UZ";
            }
        } catch (final Exception ignored) {
        }
        return null;
    }





    public static String getOverlayCtaText(Context context) {
        return PreferencesManager.getInstance(context).getCtaButtonOverlayText();
    }

    public static String getChineseHeader(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextChinese();
    }

    public static String getChineseTitle(Context context) {
        return PreferencesManager.getInstance(context).getChinesePermissionTitleText();
    }

    public static String getChineseBody(Context context) {
        return PreferencesManager.getInstance(context).getChinesePermissionBodyText();
    }

    public static String getChineseCta(Context context) {
        return PreferencesManager.getInstance(context).getCtaButtonChineseText();
    }

    public static int getCtaTextColor(Context context) {
        return PreferencesManager.getInstance(context).getCtaTextColor();
    }


    public static OldPermission loadOldPermission(Activity context)
    {
        OldPermission old = new OldPermission();
        String permissionString = null;

        if(PreferenceManager.getDefaultSharedPreferences(context).contains("permissionDeniedDoNotAskAgainStatus"))
        {
            permissionString = PreferenceManager.getDefaultSharedPreferences(context).
                    getString("permissionDeniedDoNotAskAgainStatus", null);
            if (permissionString == null)
            {
                old.setStatusMissing(true);
            }
            else if (permissionString.length() >= 3)
            {
                old.setFirstStatus(permissionString.charAt(0) == '\u0000');
                old.setSecondStatus(permissionString.charAt(1) == '\u0000');
                old.setThirdStatus(permissionString.charAt(2) == '\u0000');
            }
            else
            {
                old.setStatusMissing(true);
            }
        }
        else
        {
            old.setStatusMissing(true);
        }

        return old;
    }

    public static String getHeaderText(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextWelcome();
    }

    public static String getContentText(Context context) {
        return PreferencesManager.getInstance(context).getIntroText();
    }

    public static String getProgressNumberColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarTextColor();
    }

    public static String getProgressForegroundColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarForegroundColor();
    }
    public static ArrayList<Integer> getHeaderColors(Context context) {
        return PreferencesManager.getInstance(context).getHeaderColors();
    }

    private static String getCountryCode(Context context) {
        String countryCode = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // check network operator for country code
        if (manager != null) {
            String simCountry = manager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase();
            }
            else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = manager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase();
                }
            } else {
                String result = getCountryFromSystemProperties();
                if (result != null && result.length() == 2) { // network country code is available
                    return result.toLowerCase();
                }
            }
        }

        // otherwise revert to the locale
        String countryLocale;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            countryLocale = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }else{
            countryLocale = context.getResources().getConfiguration().locale.getCountry();
        }


        if (countryLocale != null && countryLocale.length() == 2) {
            countryCode = countryLocale.toLowerCase();
        }

        return countryCode;

    }

    public static String getProgressBackgroundColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarBackgroundColor();
    }
}
