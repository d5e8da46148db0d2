/*
 * Hosts the app's two-tab main screen, with an announcement page and a settings page, and drives
 * startup. onCreate finishes duplicate launches, configures Calldorado, Firebase and the pager,
 * then runs initOptinFlow. initOptinFlow records permission and consent state, starts the opt-in
 * with a callback and calls initCalldorado. Announcing creates the "CNA" notification channel and
 * binds CallDetectService, whose binder is asked to post a foreground notification; stopAnnouncing
 * unbinds and stops it. The called_name_status preference and the AnnouncementViewModel toggle are
 * updated together by the opt-in callback, the permission result handler and onResume, and
 * enableCalldoradoSettings uses the recorded grant flags to switch on only toggles for newly
 * granted permissions.
 */
package callid.name.announcer;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import callid.name.announcer.aftercall.AfterCallOpenSettingsView;
import callid.name.announcer.announcement.AnnouncementFragment;
import callid.name.announcer.announcement.SettingsFragment;
import callid.name.announcer.geofence.receiver.GeoFenceHelper;
import callid.name.announcer.geofence.utils.UpdateDialogInfo;
import callid.name.announcer.thirdparty.CrashHandler;
import callid.name.announcer.thirdparty.RemoteConfigFetcher;
import callid.name.announcer.thirdparty.ThirdPartyInitializer;
import callid.name.announcer.viewmodel.AnnouncementViewModel;

import com.calldorado.Calldorado;
import com.calldorado.Calldorado.Condition;
import com.calldorado.Calldorado.SettingsToggle;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinApi.Theme;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.ThirdPartyConstants;
import com.calldorado.optin.lists.ThirdPartyList;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.calldorado.Calldorado.Condition.EULA;
import static com.calldorado.Calldorado.Condition.PRIVACY_POLICY;

/**
 * The ClickDelegate methods overridden here are startAnnouncing and stopAnnouncing, so the
 * announcement page's delegate calls land on this activity's service binding.
 */
public class MainActivity extends AppCompatActivity implements AnnouncementFragment.ClickDelegate {

    private static final String TAG = "MainActivity";
    /**
     * Default shared preferences, assigned in onCreate before initOptinFlow runs;
     * saveBooleanPreference, isCnaEnabled and isFirstTimeOpen all dereference it, so none of them
     * may be called earlier.
     */
    SharedPreferences preferences;
    /**
     * Written only inside the denied-permission loop of onRequestPermissionsResult, from
     * shouldShowRequestPermissionRationale on API 23 and up and false below.
     */
    boolean needsRationale;
    /**
     * Explicit intent for CallDetectService, built in onCreate before initOptinFlow, because the
     * opt-in paths can reach bindCallService and stopAnnouncing, which both pass it to the
     * platform.
     */
    Intent callDetectIntent;
    /**
     * Set to true or false each time called_name_status is written with the same value.
     */
    boolean announcerEnabled;
    /**
     * Holds the "mode" extra read in onResume; getStringExtra can return null, so it is
     * null-checked before comparing with "aftercall".
     */
    String mode = "";
    /**
     * Reassigned by SectionsPagerAdapter.getItem itself and by the tab listener, so it holds the
     * most recently constructed page fragment.
     */
    Fragment currentFragment = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;
    private AlertDialog permissionDialog;
    private AnnouncementViewModel toggleViewModel;
    private Context appContext;
    /**
     * Recorded grant state of READ_PHONE_STATE, taken in initOptinFlow and refreshed at the end of
     * enableCalldoradoSettings; a false here plus a grant now means the permission is newly
     * granted.
     */
    private boolean phoneGranted = false;
    /**
     * Recorded READ_CONTACTS grant; in onFinished it may already have been refreshed by
     * enableCalldoradoSettings, which runs just before the update branch reads it.
     */
    private boolean contactsGranted = false;
    /**
     * Recorded ACCESS_COARSE_LOCATION grant, compared in enableCalldoradoSettings to decide
     * whether LOCATION_ENABLED is newly switched on.
     */
    private boolean locationGranted = false;
    /**
     * True only when both EULA and PRIVACY_POLICY were stored as accepted; once true,
     * enableCalldoradoSettings keeps it true.
     */
    private boolean consentGiven = false;

    public static boolean enabledByDefault = true;
    /**
     * While this stays true, the per-permission loop in onRequestPermissionsResult takes no
     * branch, so a denial shows neither the settings dialog nor the rationale toast.
     */
    public static boolean rationaleSuppressed = true;

    /**
     * Returns false at the first permission that is not granted, checking them in array order; a
     * null context or null array skips all checks and yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // READ_CALL_LOG is skipped, so an array holding only it, for example
                // {READ_CALL_LOG}, still returns true.
                if (permission.equals(Manifest.permission.READ_CALL_LOG))
                    continue;
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        // An empty array also ends here, so zero permissions count as all granted.
        return true;
    }

    /**
     * Compares the extra case-insensitively with the open-settings value from
     * AfterCallOpenSettingsView; any other value is only logged.
     */
    private void handleAfterCallAction(String afterCallAction) {
        Log.i("afterCallAction", afterCallAction);
        if (afterCallAction.equalsIgnoreCase(AfterCallOpenSettingsView.Companion.getOpenSettingsValue())) {
            // Page 1 is the SettingsFragment in SectionsPagerAdapter.getItem.
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Builds a fresh two-entry map so both conditions are always sent together to
     * Calldorado.acceptConditions.
     */
    private void updateConsent(boolean eula, boolean privacyPolicy) {
        Map<Condition, Boolean> consents = new HashMap<>();
        consents.put(EULA, eula);
        consents.put(PRIVACY_POLICY, privacyPolicy);
        Calldorado.acceptConditions(this, consents);
    }

    /**
     * Decides whether onResume shows UpdateDialogInfo. A first install never shows it and marks
     * the geofence as included before; a later run shows it only if that mark is missing. onStart
     * runs before onResume, so the flag is written before it is read.
     */
    private void checkUpdateDialog() {
        if (isFirstInstall()) {
            Log.i("UpdateDialog", "isFirstInstall: true");

            // On a fresh install the mark is set here, so the next updated launch finds it and
            // suppresses the dialog.
            GeoFenceHelper.INSTANCE.putShowUpdateDialog(preferences, false);
            GeoFenceHelper.INSTANCE.putGeoFenceIncludedBefore(preferences, true);
        } else {
            Log.i("UpdateDialog", "isFirstInstall: false");
            Log.i("UpdateDialog", "isIncludedBefore: " + GeoFenceHelper.INSTANCE.isGeoFenceIncludedBefore(preferences));
            // Example: an update installed over a build that never wrote the mark reads false here
            // and sets the show flag to true.
            if (GeoFenceHelper.INSTANCE.isGeoFenceIncludedBefore(preferences)) {
                GeoFenceHelper.INSTANCE.putShowUpdateDialog(preferences, false);
            } else {
                GeoFenceHelper.INSTANCE.putShowUpdateDialog(preferences, true);
            }
        }
    }


    /**
     * Any dialog of this kind still on screen is dismissed first, so repeated calls leave one
     * dialog rather than a stack of them.
     */
    private void showAllowPermissionsDialog() {

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.allowpermissions);
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                R.string.allow,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Closes the dialog before the system permission prompt appears; the
                        // result comes back through onRequestPermissionsResult with request code
                        // 2.
                        requestPermissions2();
                    }
                });
        builder1.setNegativeButton(
                R.string.deny,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        permissionDialog = builder1.create();
        permissionDialog.show();
    }

    /**
     * Offered after a denial with no rationale, when the system will not show the prompt again;
     * the only way forward is the app's settings page.
     */
    private void showApproveSettingsDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.approvepermissions);
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                R.string.gotosettings,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Log.d(TAG, "onClick: cns set to true");
                        // Hands off to openAppSettings; any change made there is picked up by
                        // onResume when the user returns.
                        openAppSettings();
                    }
                });
        builder1.setNegativeButton(
                R.string.cancel_dialogue,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert1 = builder1.create();
        alert1.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's package name targets the details screen of this app
        // rather than the general app list.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);

    }

    /**
     * Starts Calldorado with a callback, sets its accent and navigation colors, and reads back the
     * accepted conditions. The callback may arrive after this method returns, so its work does not
     * depend on the color setup below.
     */
    private void initCalldorado() {
        Calldorado.start(this,
                new Calldorado.FullCallback() {
                    @Override
                    public void onInitDone(boolean result, String[] permissionResults, int[] permissionRetries) {
                        Log.d(TAG, "onInitDone: enabled = " + result + ", strings=" + Arrays.toString(permissionResults) + ", ints = " + Arrays.toString(permissionRetries));

                        // Remote config is fetched again whenever init completes, whether or not
                        // it succeeded.
                        new RemoteConfigFetcher().initRemoteConfig(MainActivity.this);

                        if (result) {
                            Log.d(TAG, "onInitDone: starts");
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            // cdoReady is a once-only latch: the job is scheduled on the first
                            // successful init with API 26 or higher, and later inits skip it.
                            if (!preferences.getBoolean("cdoReady", false)) {
                                preferences.edit().putBoolean("cdoReady", true).apply();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    JobSchedulerService.scheduleJob(getApplicationContext());
                                }
                            }
                            // The background-run toast is only for a fresh install whose phone and
                            // contacts permissions are already granted.
                            if (hasPhoneAndContactsPermission()) {
                                if (isFirstInstall()) {
                                    // runOnUiThread posts the toast to the main thread, so it can
                                    // be shown whichever thread delivers onInitDone.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                Toast toast = Toast.makeText(getApplicationContext(), R.string.runbackground, Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                                toast.show();
                                            }
                                        }
                                    });
                                    Log.d(TAG, "onInitDone: starting CNA");
                                }

                            }
                        }

                    }
                });

        // Three color elements are given to Calldorado in one map; NavigationColor shares its
        // value with AccentColor.
        HashMap<Calldorado.ColorElement, Integer> colorMap = new HashMap<>();
        colorMap.put(Calldorado.ColorElement.AccentColor, Color.parseColor("#008b8b"));
        colorMap.put(Calldorado.ColorElement.NavigationColor, Color.parseColor("#008b8b"));
        colorMap.put(Calldorado.ColorElement.DarkAccentColor, Color.parseColor("#336f71"));
        Calldorado.setColors(this, colorMap);

        // The containsKey checks come before get, so a missing condition never reaches unboxing of
        // a null Boolean.
        Map<Condition, Boolean> consents = Calldorado.getAcceptedConditions(this);
        if (consents.containsKey(EULA) && consents.containsKey(PRIVACY_POLICY) && consents.get(EULA)) {
            consents.get(PRIVACY_POLICY).booleanValue();
        }
    }

    /**
     * Records the current grants and stored consent, brings consent and toggle state forward on an
     * updated app, then starts the opt-in. Afterwards it runs initCalldorado, enables call
     * blocking and runs third parties. It uses toggleViewModel, preferences and callDetectIntent,
     * so onCreate must set those up first.
     */
    private void initOptinFlow() {
        new RemoteConfigFetcher().initRemoteConfig(this);
        // These three flags are the baseline that enableCalldoradoSettings compares against to
        // find newly granted permissions.
        phoneGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        contactsGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        locationGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        Map<Condition, Boolean> consents = Calldorado.getAcceptedConditions(this);
        // consentGiven changes only when both keys are present; with a missing key it keeps its
        // false default.
        if (!consents.isEmpty() && consents.containsKey(EULA) && consents.containsKey(PRIVACY_POLICY)) {
            consentGiven = consents.get(EULA) && consents.get(PRIVACY_POLICY);
        }

        // The provider list that the update branch edits and that is then passed to the opt-in.
        ThirdPartyList master = ThirdPartyRegistry.getThirdParties(this);

        // isAppUpdated is true when the install and update times differ, so this branch runs on
        // every launch after any update, not only the first one.
        if (isAppUpdated()) {
            Map<Condition, Boolean> consent = Calldorado.getAcceptedConditions(this);
            // The alarm is registered on each updated launch before the consent check, so it is
            // set even when no conditions are stored.
            DauAlarmScheduler.registerAlarm(getApplicationContext());
            // Only the presence of both keys is checked here, not their values, so providers are
            // marked accepted even if a stored value is false.
            if (consent.containsKey(EULA) && consent.containsKey(PRIVACY_POLICY)) {

                // Each provider is looked up by name and skipped when absent; the same pattern
                // repeats for ELNEZO, P3, TUTELA, TENJIN and OPEN_SIGNAL.
                if (master.getThirdPartyByName(ThirdPartyConstants.Providers.ELNEZO.toString()) != null) {
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.ELNEZO.toString()).getAcceptance().setEulaAccepted(true);
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.ELNEZO.toString()).getAcceptance().setPrivacyPolicyAccepted(true);
                }

                if (master.getThirdPartyByName(ThirdPartyConstants.Providers.P3.toString()) != null) {
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.P3.toString()).getAcceptance().setEulaAccepted(true);
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.P3.toString()).getAcceptance().setPrivacyPolicyAccepted(true);
                }

                if (master.getThirdPartyByName(ThirdPartyConstants.Providers.TUTELA.toString()) != null) {
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.TUTELA.toString()).getAcceptance().setEulaAccepted(true);
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.TUTELA.toString()).getAcceptance().setPrivacyPolicyAccepted(true);
                }

                if (master.getThirdPartyByName(ThirdPartyConstants.Providers.TENJIN.toString()) != null) {
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.TENJIN.toString()).getAcceptance().setEulaAccepted(true);
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.TENJIN.toString()).getAcceptance().setPrivacyPolicyAccepted(true);
                }

                if (master.getThirdPartyByName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString()) != null) {
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString()).getAcceptance().setEulaAccepted(true);
                    master.getThirdPartyByName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString()).getAcceptance().setPrivacyPolicyAccepted(true);
                }

                // A provider's consent needs both the EULA and the privacy policy accepted.
                boolean accepted = consent.get(EULA) && consent.get(PRIVACY_POLICY);
                // Stores the combined result for both EULA and privacy, so one false stored
                // condition saves both as false.
                ThirdPartyRegistry.saveConsent(this, accepted, accepted);
                // Refreshes the phone baseline so that a phone grant already present now is not
                // treated as new by enableCalldoradoSettings.
                phoneGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                // This permission-based toggle value is replaced a few lines below, because the
                // stored called_name_status sets the toggle again in both of its branches.
                if (hasPhoneAndContactsPermission()) {
                    toggleViewModel.setToggleState(true);
                } else {
                    toggleViewModel.setToggleState(false);
                }

                // Example: called_name_status true starts the service and turns the toggle on,
                // even if the permission check above had just turned it off.
                if (isCnaEnabled()) {
                    announcerEnabled = true;
                    saveBooleanPreference("called_name_status", true);
                    toggleViewModel.setToggleState(true);
                    startAnnouncing();
                } else {
                    announcerEnabled = false;
                    saveBooleanPreference("called_name_status", false);
                    toggleViewModel.setToggleState(false);
                    Log.d(TAG, "stopCNA: cns set to false");
                }
            }
        }

        Log.d(TAG, "initializeCalldorado: " + master.toString());

        // All four opt-in theme slots get the same header string.
        Theme.setQuaternaryTheme(this, getString(R.string.optin_theme_header_phone));
        Theme.setPrimaryTheme(this, getString(R.string.optin_theme_header_phone));
        Theme.setSecondaryTheme(this, getString(R.string.optin_theme_header_phone));
        Theme.setTertiaryTheme(this, getString(R.string.optin_theme_header_phone));
        // Takes the phone baseline once more right before the opt-in, so a grant made inside the
        // opt-in screens counts as new in onFinished.
        phoneGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        // The callback methods below run as the opt-in progresses: on start, on each screen, on
        // each permission answer and on finish.
        OptinApi.startOptinWithCallback(this, master, new OptinCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                // Records both conditions as accepted in Calldorado as soon as the opt-in starts.
                updateConsent(true, true);
                Calldorado.sendStat(MainActivity.this, "dau_obrazo_consent");
            }

            @Override
            public void onScreenShown(Screens screen) {
                super.onScreenShown(screen);

                // Only the location screen triggers this background run; every other screen just
                // calls the superclass.
                if (screen.equals(Screens.LOCATION_SCREEN))
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] objects) {
                            // doInBackground runs off the main thread, so the third-party run does
                            // not block the opt-in UI.
                            ThirdPartyInitializer.runThirdParties(getApplicationContext(), "optin");
                            return null;
                        }
                    }.execute();


            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Makes this activity the Calldorado host again after the opt-in flow has
                // finished.
                Calldorado.setHostActivity(MainActivity.this);
                // With legal consent, any permissions granted during the opt-in switch on their
                // matching settings toggles.
                if (OptinApi.Legality.isEulaAndPrivacyGranted(MainActivity.this)) {
                    enableCalldoradoSettings();
                }

                // The update branch sets the first-open flag to false and restores the announcer
                // from the stored status or from the grant pattern below.
                if (isAppUpdated()) {
                    Log.d("testInstall", "yes yes");
                    saveBooleanPreference("called_name_first_time_open_app", false);
                    boolean isCnaEnabledBefore = false;
                    boolean res = (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                    // isCnaEnabledBefore is true when phone is granted now but contactsGranted is
                    // false. Example: phone granted and contacts denied gives true, which forces
                    // announcing on even if called_name_status was false.
                    if (res && !contactsGranted) {
                        isCnaEnabledBefore = true;
                    }
                    if (isCnaEnabled() || isCnaEnabledBefore) {
                        announcerEnabled = true;
                        saveBooleanPreference("called_name_status", true);
                        startAnnouncing();
                        toggleViewModel.setToggleState(true);
                    } else {
                        announcerEnabled = false;
                        saveBooleanPreference("called_name_status", false);
                        Log.d(TAG, "stopCNA: cns set to false");
                        toggleViewModel.setToggleState(false);
                    }
                } else if (!hasPhoneAndContactsPermission()) {
                    showAllowPermissionsDialog();
                } else {
                    // Only the first open with both permissions starts announcing automatically;
                    // the first-open flag is then set to false, so later opt-in finishes skip
                    // this.
                    if (isFirstTimeOpen() && hasPhoneAndContactsPermission()) {
                        saveBooleanPreference("called_name_first_time_open_app", false);
                        startAnnouncing();

                        Log.w("toggle", "onOptinfinished");

                        toggleViewModel.setToggleState(true);

                        announcerEnabled = true;
                        saveBooleanPreference("called_name_status", true);
                    }

                }
            }

            @Override
            public void onPermissionResult(String permission, Status status) {
                super.onPermissionResult(permission, status);
                // Tracking is set up after any permission answer, but only once fine location is
                // granted.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    ThirdPartyInitializer.configureTracking(MainActivity.this);
                }
            }
        });

        // Calldorado is initialised right after the opt-in has been started.
        initCalldorado();

        // Call blocking is enabled with a null tag, the same call requestCallScreeningRole makes
        // below API 29.
        Calldorado.setCallBlocking(this, true, null);

        // A third-party run tagged "OnCreate" on every pass through this method, separate from the
        // "optin" run on the location screen.
        ThirdPartyInitializer.runThirdParties(this, "OnCreate");
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, so 28 px.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) ((double) (dp * density) + 0.5D);
    }

    /**
     * Below API 29 call blocking is enabled directly. From API 29 it is enabled only once the call
     * screening role is held; otherwise the role is requested with code 2002, and onActivityResult
     * calls this method again on success. If the role is not available, nothing happens.
     */
    private void requestCallScreeningRole() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Calldorado.setCallBlocking(this, true, null);
        } else {
            RoleManager roleManager = getSystemService(RoleManager.class);
            if (roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)) {
                if (roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                    Calldorado.setCallBlocking(getApplicationContext(), true, "CallBlockerFragment");
                } else {
                    // The result comes back in onActivityResult with request code 2002.
                    startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING), 2002);
                }
            }
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is created on bind; serviceConnection then asks
     * it to go to the foreground.
     */
    private void bindCallService() {
        try {
            appContext.bindService(callDetectIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException re) {
            re.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Fallback when binding throws: API 26 and up need startForegroundService for a
                // background start, older releases use a plain startService.
                ContextCompat.startForegroundService(this, callDetectIntent);
            } else {
                startService(callDetectIntent);
            }
        }
    }

    /**
     * Only asks on API 23 and up, where runtime grants exist, and only when phone or contacts is
     * missing; request code 2 is handled by onRequestPermissionsResult.
     */
    public void requestPermissions2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
            if (hasPhoneAndContactsPermission() == false) {
                ActivityCompat.requestPermissions(this, permissions, 2);
            }
        }
    }

    /**
     * apply writes asynchronously, but later reads through the same SharedPreferences object see
     * the new value at once.
     */
    public void saveBooleanPreference(String key, boolean value) {
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean(key, value);
        prefEditor.apply();
    }

    /**
     * checkCallingOrSelfPermission checks this app's own grants when no IPC call is being handled;
     * both phone and contacts must be granted.
     */
    private boolean hasPhoneAndContactsPermission() {
        int res = checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        int res2 = checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
        Log.d(TAG, "permissionCheck   -res = " + res + ",      res2 = " + res2);
        return (res == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The "CNA" channel must exist before createNotification's notification is posted on API 26
     * and up. Creating the same channel id again leaves the user's existing channel settings in
     * place.
     */
    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("CNA", "CNA", importance);
            // The channel has no sound, although its importance is high.
            notificationChannel.setSound(null, null);
            try {
                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only toggles for permissions that were not granted at the snapshot but are granted now get
     * switched on, so settings the user had before are left alone. When no earlier consent exists
     * and Legality allows it, every permission granted now enables its toggles. Putting the same
     * key twice just stores true again. The snapshot then moves to now, so a later resume leaves
     * toggles that the user turned off alone.
     */
    private void enableCalldoradoSettings() {
        Log.d(TAG, "enableCalldoradoSettingsIfPermissionsAreThere: permissionPhoneOldGranted = " + phoneGranted + ", permissionContactsOldGranted = " + contactsGranted + ", permissionLocationOldGranted = " + locationGranted);
        Map<SettingsToggle, Boolean> settingsToggleMap = new HashMap<>();
        // Example: phone denied when the flags were taken but granted now puts the seven
        // call-related toggles; contacts granted at both points puts nothing for contacts.
        if (!phoneGranted && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            settingsToggleMap.put(SettingsToggle.COMPLETED_CALL, true);
            settingsToggleMap.put(SettingsToggle.MISSED_CALL, true);
            settingsToggleMap.put(SettingsToggle.NO_ANSWER_CALL, true);
            settingsToggleMap.put(SettingsToggle.NOTIFICATION_REMINDERS, true);
            settingsToggleMap.put(SettingsToggle.REAL_TIME_CALLER_ID, true);
            settingsToggleMap.put(SettingsToggle.TUTORIALS_ENABLED, true);
            settingsToggleMap.put(SettingsToggle.UNKNOWN_CALL, true);
        }
        if (!contactsGranted && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            settingsToggleMap.put(SettingsToggle.CALLER_ID_FOR_CONTACTS, true);
        }
        if (!locationGranted && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            settingsToggleMap.put(SettingsToggle.LOCATION_ENABLED, true);
        }

        if (!consentGiven && OptinApi.Legality.isEulaAndPrivacyGranted(this)) {
            // consent was not given before: enable the settings for every permission that is granted now
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                settingsToggleMap.put(SettingsToggle.COMPLETED_CALL, true);
                settingsToggleMap.put(SettingsToggle.MISSED_CALL, true);
                settingsToggleMap.put(SettingsToggle.NO_ANSWER_CALL, true);
                settingsToggleMap.put(SettingsToggle.NOTIFICATION_REMINDERS, true);
                settingsToggleMap.put(SettingsToggle.REAL_TIME_CALLER_ID, true);
                settingsToggleMap.put(SettingsToggle.TUTORIALS_ENABLED, true);
                settingsToggleMap.put(SettingsToggle.UNKNOWN_CALL, true);
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                settingsToggleMap.put(SettingsToggle.CALLER_ID_FOR_CONTACTS, true);
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                settingsToggleMap.put(SettingsToggle.LOCATION_ENABLED, true);
            }
        }
        // Calldorado is called only when at least one toggle was put; an empty map skips the call.
        if (!settingsToggleMap.isEmpty()) {
            Calldorado.setSettingsToggles(this, settingsToggleMap);
        }
        phoneGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        contactsGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        locationGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // consentGiven never goes back to false here; it only becomes true once legal consent is
        // seen.
        consentGiven = consentGiven || OptinApi.Legality.isEulaAndPrivacyGranted(this);
    }

    /**
     * Reads the announcer status, with false when the key has never been written.
     */
    private boolean isCnaEnabled() {
        return preferences.getBoolean("called_name_status", false);
    }

    /**
     * Reads the first-open flag, with true when the key has never been written; it is set to false
     * in onFinished.
     */
    private boolean isFirstTimeOpen() {
        return preferences.getBoolean("called_name_first_time_open_app", true);
    }

    /**
     * True when the install time equals the last update time, meaning no update since install; it
     * returns false if the package lookup fails.
     */
    public boolean isFirstInstall() {
        try {

            long firstInstall = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            long lastUpdate = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;

            return firstInstall == lastUpdate;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * True when the two times differ. On a failed lookup both this and isFirstInstall return
     * false, so they are not strict opposites.
     */
    public boolean isAppUpdated() {
        boolean appUpdated;
        try {

            long firstInstall = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            long lastUpdate = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
            appUpdated = firstInstall != lastUpdate;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appUpdated = false;
        }
        return appUpdated;
    }

    @Override
    public void stopAnnouncing() {
        try {
            appContext.unbindService(serviceConnection);
            appContext.stopService(callDetectIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startAnnouncing() {
        //setup notification channel for versions >= 8
        createNotificationChannel();
        bindCallService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                requestCallScreeningRole();
            } else {
                Toast.makeText(this, "You need to accept call screening role for our app to use callblocking feature on your device", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2800) {
            requestCallScreeningRole();
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        // Installs CrashHandler as the default handler for uncaught exceptions on every thread
        // that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // A launch with the onAppIconClick extra into an existing task, or a second launcher MAIN
        // intent that is not the task root, finishes at once; the return skips all setup for this
        // throwaway instance.
        if ( getIntent() != null &&  !isTaskRoot()
                && (getIntent().getBooleanExtra("onAppIconClick",false))) {

            Log.d(TAG, "finishing activity onCreate() for aftercall launch");
            finish();
            return;
        } else if (getIntent() != null && !isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            Log.d(TAG, "finishing activity onCreate() for double launch");
            finish();
            return;
        }


        // Makes this activity Calldorado's host before any Calldorado calls below.
        Calldorado.setHostActivity(this);

        Bundle configParams = new Bundle();
        // Calldorado log config takes a comma-separated list of categories in the "logLevelString"
        // entry.
        configParams.putString("logLevelString", "phonestate,waterfall,adservice,uitest,inapp");
        Calldorado.setLogConfig(getApplicationContext(), configParams, true);
        // Crashlytics collection is turned on at runtime for every launch that gets this far.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Must be assigned before initOptinFlow, which reads and writes called_name_status through
        // this object.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        FirebaseAnalytics.getInstance(this);

        PreferenceManager.getDefaultSharedPreferences(this);
        getSharedPreferences("show_cdo", MODE_PRIVATE);

        // The theme is set before setContentView, so the inflated layout uses it.
        setTheme(R.style.MainActivityTheme);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setTitle(R.string.app_name);

        setContentView(R.layout.main_layout);
        // The view model is scoped to this activity; the opt-in callbacks and onResume set its
        // toggle state.
        toggleViewModel = new ViewModelProvider(this).get(AnnouncementViewModel.class);
        // Pages come from SectionsPagerAdapter; tabLayout takes its titles from getPageTitle once
        // setupWithViewPager is called.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps the tab indicator in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // getItem builds a new fragment on each call and also assigns currentFragment itself.
        currentFragment = pagerAdapter.getItem(0);

        Log.w("toggle", "instance " + (currentFragment instanceof AnnouncementFragment));
        // Selecting a tab switches the pager page and hides the soft keyboard of any focused view,
        // then clears that focus.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            0);
                    getCurrentFocus().clearFocus();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // The platform action bar title view has no id in the app's R class, so it is looked up by
        // name in the "android" package.
        int actionBarTitleView = getResources().getIdentifier("action_bar_title", "id", "android");

        TextView tv = (TextView) findViewById(actionBarTitleView);
        tv.setTextColor(Color.WHITE);
        ActionBar bar = getActionBar();

        bar.setDisplayHomeAsUpEnabled(false);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        // A left margin of 10 dp, converted to pixels with dpToPx.
        lp.setMargins(dpToPx(10), 0, 0, 0);
        tv.setLayoutParams(lp);
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_color_bg)));

        // Built before initOptinFlow, whose startAnnouncing calls bind and stop with this intent.
        callDetectIntent = new Intent(this, CallDetectService.class);

        new RemoteConfigFetcher().initRemoteConfig(this);

        Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeue-Bold.ttf");

        Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeue.ttf");


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        // This flag is written as true on every full onCreate.
        editor.putBoolean("dau_3rd_party_user_reloaded", true);
        editor.apply();

        // Runs after preferences, toggleViewModel, viewPager and callDetectIntent are set, as the
        // opt-in paths use all of them.
        initOptinFlow();

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection sets ViewConfiguration's private sHasPermanentMenuKey field to false; any
            // failure, such as a missing field, is caught and ignored.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        Calldorado.sendStat(this, "app_enter");
        // isFirstTimeOpen stays true until onFinished sets it to false, so this stat is sent on
        // every launch until the opt-in finishes.
        if (isFirstTimeOpen()) {
            Calldorado.sendStat(this, "first_app_enter");
        }

        // Tracking is configured on any launch after the first open, and on the first open only
        // when fine location is already granted.
        if (!isFirstTimeOpen() || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ThirdPartyInitializer.configureTracking(MainActivity.this);
        }
    }

    /**
     * Created with the activity and passed to both bindService and unbindService, so the same
     * object must be used to unbind.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // Only a CallDetectService.LocalBinder is used; any other binder leaves the service
            // without a foreground notification.
            if (service instanceof CallDetectService.LocalBinder) {
                CallDetectService s = ((CallDetectService.LocalBinder) service).getService();
                if (s != null) {
                    // The notification goes out on the "CNA" channel that startAnnouncing created
                    // before binding.
                    s.startForegroundNotification(createNotification());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Runs when the service process is lost; unbinding drops the binding.
            appContext.unbindService(serviceConnection);
        }

        // Builds the notification that reopens MainActivity when tapped; the tap also dismisses it
        // through setAutoCancel.
        public Notification createNotification() {
            Intent notificationIntent = new Intent(MainActivity.this, MainActivity.class);

            // Request code 0 with a plain MainActivity intent, so repeated calls match the same
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this,
                    0, notificationIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.this, "CNA");
            builder.setContentTitle(MainActivity.this.getString(R.string.announce_notification));
            builder.setSmallIcon(android.R.drawable.ic_dialog_info);
            builder.setChannelId("CNA");
            builder.setContentIntent(pendingIntent);

            // setOnlyAlertOnce means updates to this notification do not sound or vibrate again.
            builder.setOnlyAlertOnce(true);
            builder.setAutoCancel(true);
            return builder.build();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 111) {
            // Checks current grants for the returned names rather than grantResults; an empty
            // permissions array passes and takes the start branch.
            if (hasPermissions(getApplicationContext(), permissions)) {
                startAnnouncing();
                toggleViewModel.setToggleState(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.runbackground, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onRequestPermissionsResult: starting CNA");
            } else {
                stopAnnouncing();
                toggleViewModel.setToggleState(false);
                // Walks the requested permissions with grantResults at the same index.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    // Only denied entries are looked at, and only while rationaleSuppressed is
                    // false.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED && !rationaleSuppressed) {
                        needsRationale = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            needsRationale = shouldShowRequestPermissionRationale(permission);
                        }
                        // No rationale after a denial means the system will not prompt again, so
                        // the settings dialog is shown and the loop stops; otherwise a toast is
                        // shown and the loop goes on.
                        if (!needsRationale) {
                            showApproveSettingsDialog();
                            return;
                        } else {
                            Toast toast = Toast.makeText(this, R.string.permissionrequired, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }

                    }
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls enableCalldoradoSettings again so a permission granted in system settings while
        // away switches on its toggles.
        if (OptinApi.Legality.isEulaAndPrivacyGranted(this)) {
            enableCalldoradoSettings();
        }
        boolean res = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        boolean res2 = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
        // True only when both phone and contacts are granted now.
        boolean isDeleteSwitchOff = res && res2;
        if (OptinApi.Legality.isEulaAndPrivacyGranted(this) && isDeleteSwitchOff) {
            // Once announcingActionKey is set, the stored called_name_status decides; before that
            // key exists, announcing is started regardless of the status.
            if (preferences.getBoolean(AnnouncementFragment.announcingActionKey, false)) {
                if (isCnaEnabled()) {
                    startAnnouncing();
                    toggleViewModel.setToggleState(true);
                } else {
                    toggleViewModel.setToggleState(false);
                }
            } else {
                startAnnouncing();
                toggleViewModel.setToggleState(true);
            }
        } else {
            // Missing consent or either permission stores the status as false, so a later resume
            // with both permissions reads false.
            announcerEnabled = false;
            saveBooleanPreference("called_name_status", false);
            toggleViewModel.setToggleState(false);
        }
        if (getIntent() != null) {
            mode = getIntent().getStringExtra("mode");
            // An after-call launch with mode "aftercall" opens the announcement page, index 0.
            if (mode != null && mode.equals("aftercall")) {
                viewPager.setCurrentItem(0);
            }
        }

        // The after-call action extra is passed on only when present, since handleAfterCallAction
        // does not accept null.
        if (getIntent() != null && getIntent().getStringExtra(AfterCallOpenSettingsView.Companion.getActionKey()) != null) {
            handleAfterCallAction(getIntent().getStringExtra(AfterCallOpenSettingsView.Companion.getActionKey()));
        }

        Log.i("UpdateDialog", "ShowUpdateDialog:" + GeoFenceHelper.INSTANCE.shouldShowUpdateDialog(preferences));
        // Reads the flag that checkUpdateDialog wrote in onStart, which runs first.
        if (GeoFenceHelper.INSTANCE.shouldShowUpdateDialog(preferences)) {
            new UpdateDialogInfo().show(getSupportFragmentManager(), "UpdateDialogInfo");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkUpdateDialog();
    }

    /**
     * Two fixed pages: 0 is the announcement page and 1 is the settings page. FragmentPagerAdapter
     * calls getItem only when a page's fragment is not already held by the fragment manager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased string resources; any position other than 0 or 1 gets null.
            switch (position) {
                case 0:
                    return getResources().getString(R.string.announcement_tab).toUpperCase();
                case 1:
                    return getResources().getString(R.string.settings_tab).toUpperCase();
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    // The "Toggle" argument records whether phone and contacts were both granted
                    // when this fragment was built; it is not updated later.
                    currentFragment = new AnnouncementFragment();
                    if (hasPhoneAndContactsPermission()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Toggle", true);
                        currentFragment.setArguments(bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("Toggle", false);
                        currentFragment.setArguments(bundle);
                    }
                    break;
                case 1:
                    currentFragment = new SettingsFragment();
                    break;
            }
            return currentFragment;
        }

        /**
         * The count of 2 must match the cases in getItem, which leaves currentFragment unchanged
         * for any other position.
         */
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

    }
}
