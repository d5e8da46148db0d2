/*
 * Shows an on/off switch for name announcing, a shortcut to the silent-locations screen, and a
 * native ad. The host activity must implement ClickDelegate, and the switch state lives in the
 * shared preference "called_name_status". turnOn and turnOff keep the two toggle buttons mutually
 * exclusive and write that preference. onClick, onResume, onViewCreated and the ViewModel observer
 * all redraw the switch from that preference. The map row asks for call, phone-state and location
 * permissions before it opens the screen, and the answer comes back through
 * onRequestPermissionsResult under requestCode 1002.
 */
package callid.name.announcer.announcement;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import callid.name.announcer.CallDetectService;
import callid.name.announcer.MainActivity;
import callid.name.announcer.R;
import callid.name.announcer.geofence.ui.SilentLocationsActivity;
import callid.name.announcer.geofence.utils.PermissionHelper;
import callid.name.announcer.geofence.utils.RationalDialog;
import callid.name.announcer.viewmodel.AnnouncementViewModel;

import com.calldorado.Calldorado;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.Collections;
import java.util.List;

public class AnnouncementFragment extends Fragment implements View.OnClickListener {
    /**
     * Default shared preferences, loaded in onCreate, so any method that reads the switch state
     * must run after onCreate.
     */
    SharedPreferences prefs;
    /**
     * Two buttons form one switch: turnOn checks toggleOn and unchecks toggleOff, and turnOff does
     * the reverse.
     */
    private ToggleButton toggleOn, toggleOff;
    private AnnouncementViewModel viewModel;
    /**
     * Cached copy of the switch state, written by turnOn, turnOff and the first condition in
     * onClick.
     */
    boolean announcing;

    ClickDelegate clickDelegate;
    private ImageView imageView;
    private LinearLayout mapLayout;
    RationalDialog rationalDialog;

    /**
     * Request code for the call, phone-state and location permissions that the map row asks for;
     * onRequestPermissionsResult ignores any other code.
     */
    private int requestCode = 1002;

    /**
     * Set to true in preferences on every switch tap, before any branch runs.
     */
    public static String announcingActionKey = "announcing_user_action";

    /**
     * Returns true only when both READ_PHONE_STATE and READ_CONTACTS are granted; one of them
     * alone is not enough to start announcing.
     */
    private boolean hasPhoneAndContactsPermission() {
        int res = requireContext().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int res2 = requireContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        Log.d("AnnouncementFragment", "permissionCheck " + "  -res = " + res + ",      res2 = " + res2);
        return (res == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Reads the stored switch state, which is false when it was never written.
     */
    private boolean isCalledNameEnabled() {
        return prefs.getBoolean("called_name_status", false);
    }

    /**
     * Implemented by the hosting activity; onAttach casts the context to it and fails if the cast
     * does not fit.
     */
    public interface ClickDelegate {
        void startAnnouncing();

        void stopAnnouncing();
    }

    /**
     * Falls back to the first large image when the ad has no icon, and returns null when neither
     * exists, so callers must check for null.
     */
    private NativeAd.Image pickIcon(UnifiedNativeAd nativeAd) {
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                icon = images.get(0);
            }
        }
        return icon;
    }

    /**
     * Example: with call and phone-state granted but no fine location, the result is the location
     * explanation; with all three granted it is empty; if call or phone-state is missing, it is
     * the blocked-phone message.
     */
    private String buildPermissionMessage() {
        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.CALL_PHONE) && PermissionHelper.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                return getString(R.string.label_permissionNeededExplain);
            } else {
                return "";
            }
        }
        return getString(R.string.label_blockedPhoneMessage);
    }


    private void loadNativeAd(View view) {
        // The ad arrives asynchronously, so the callback checks isAdded to avoid touching a
        // detached fragment, then replaces anything already in the placeholder.
        AdLoader adLoader = new AdLoader.Builder(requireContext(), "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(nativeAd -> {
                    if (isAdded()) {
                        FrameLayout frameLayout =
                                view.findViewById(R.id.adPlaceholder);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater
                                .from(getContext()).inflate(R.layout.ad_unified, null);
                        populateAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                        Log.e("AnnouncementFragment", "onUnifiedNativeAdLoaded: headline" + nativeAd.getHeadline());
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("AnnouncementFragment", "onAdFailedToLoad: "
                                + errorCode);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build()).build();

        // Asks the Facebook mediation adapter for its native banner format through the request's
        // network extras.
        FacebookExtras extras = new FacebookExtras();
        extras.setNativeBanner(true);

        Bundle fbBundle = extras.build();

        AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_ID");

        // This sets the request configuration for the whole process, not just this loader.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Collections.singletonList("YOUR_ADMOB_TEST_DEVICE_ID"))
                        .build());

        // Ad request
        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class, fbBundle)
                .build();

        adLoader.loadAd(request);
    }


    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        // The AdMob case is detected by a case-insensitive "admob" in the mediation adapter class
        // name; without response info the Facebook limits and label are used.
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        boolean isAdmob = false;
        if (responseInfo != null) {
            String adapterName = responseInfo.getMediationAdapterClassName();
            if (adapterName != null && adapterName.toLowerCase().contains("admob")) {
                isAdmob = true;
            }

            Log.d("AnnouncementFragment", "Mediation Adapter Class Name : " + adapterName);
        }

        // Set the Headline
        TextView headline = adView.findViewById(R.id.native_ad_title);
        String headlineText = nativeAd.getHeadline();
        // Example: a 30-character headline from a non-AdMob source becomes its first 20 characters
        // plus "...", 23 characters in all, while AdMob keeps up to 25.
        final int HEADLINE = 20;
        final int ADMOBHEADLINE = 25;
        if (isAdmob) {
            // A null headline throws here; a missing body is shown as empty text below.
            if (headlineText.length() > ADMOBHEADLINE) {
                headline.setText(truncateText(headlineText, ADMOBHEADLINE));
            } else {
                headline.setText(headlineText);
            }
        } else {
            if (headlineText.length() > HEADLINE) {
                headline.setText(truncateText(headlineText, HEADLINE));
            } else {
                headline.setText(headlineText);
            }
        }
        adView.setHeadlineView(headline);

        // Set the body
        TextView body = adView.findViewById(R.id.native_ad_body);
        String bodyText = nativeAd.getBody();
        if (bodyText == null) {
            bodyText = "";
        }
        // Body limits are 75 characters, or 90 for AdMob, with "..." added after the cut.
        final int BODY = 75;
        final int ADMOBBODY = 90;
        if (isAdmob) {
            if (bodyText.length() > ADMOBBODY) {
                body.setText(truncateText(bodyText, ADMOBBODY));
            } else {
                body.setText(bodyText);
            }
        } else {
            if (bodyText.length() > BODY) {
                body.setText(truncateText(bodyText, BODY));
            } else {
                body.setText(bodyText);
            }
        }
        adView.setBodyView(body);

        // Set the CTA
        TextView cta = adView.findViewById(R.id.native_ad_call_to_action);
        cta.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(cta);

        // Set the image icon
        ImageView iconView = adView.findViewById(R.id.native_icon_view);
        // Registering the icon view happens even when no image was found, in which case it keeps
        // its layout default.
        NativeAd.Image icon = pickIcon(nativeAd);
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            iconView.setImageDrawable(drawable);
        }
        adView.setIconView(iconView);

        // Set AD
        TextView googleAdText = adView.findViewById(R.id.google_native_ad_attribution);
        googleAdText.setText("Ad");
        TextView adTextFacebook = adView.findViewById(R.id.facebook_native_ad_attribution);
        adTextFacebook.setText("Ad");

        // Exactly one attribution label stays visible, matching the network that served the ad.
        if (isAdmob) {
            adTextFacebook.setVisibility(View.GONE);
            googleAdText.setVisibility(View.VISIBLE);
        } else {
            googleAdText.setVisibility(View.GONE);
            adTextFacebook.setVisibility(View.VISIBLE);
        }

        // Must come after every asset view is registered so the SDK can bind clicks and
        // impressions to them.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns txt unchanged when it fits, otherwise the first characterLength characters plus
     * "...", so the result can be up to three characters longer than the limit.
     */
    private String truncateText(String txt, int characterLength) {
        if (txt.length() > characterLength) {
            return txt.substring(0, characterLength) + "...";
        }
        return txt;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            clickDelegate = (ClickDelegate) context;
            Bundle _args = getArguments();
            if (_args != null) {
                _args.getBoolean("Toggle", false);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onClickDelegate");
        }
    }

    @Override
    public void onClick(View v) {
        // ToggleButton flips its checked state before this listener runs, so each isChecked below
        // reports the state after the tap.
        prefs.edit().putBoolean(announcingActionKey, true).apply();
        Log.d("AnnouncementFragment", "onClick: starts");

        // The call-detection service is stopped before any branch runs, so a tap that matches no
        // branch leaves it stopped.
        getContext().getApplicationContext().stopService(new Intent(requireContext(), CallDetectService.class));

        // The assignment runs first, so every later branch tests the stored state. Example: when
        // it is on and ON is tapped again, toggleOn becomes unchecked, and this branch restarts
        // announcing and checks it again.
        if ((announcing = isCalledNameEnabled()) && !toggleOn.isChecked() && hasPhoneAndContactsPermission()) {
            Log.d("AnnouncementFragment", "onClick: case1");
            clickDelegate.startAnnouncing();
            turnOn();

            Log.d("AnnouncementFragment", "onClick: starting CNA");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Toast s = Toast.makeText(requireContext(), R.string.runbackground, Toast.LENGTH_LONG);
                s.setGravity(Gravity.CENTER, 0, 0);
                s.show();
            }
        } else if (!announcing && !toggleOff.isChecked()) {
            Log.d("AnnouncementFragment", "onClick: case2");
            clickDelegate.stopAnnouncing();
            turnOff();
            announcing = false;
            savePreference("called_name_status", false);
            Log.d("AnnouncementFragment", "onClick: cns set to false");

            Log.d("AnnouncementFragment", "onClick: case3");
        } else if (announcing && toggleOff.isChecked()) { //turn off toggle button
            clickDelegate.stopAnnouncing();
            turnOff();
            announcing = false;
            savePreference("called_name_status", false);
            Log.d("AnnouncementFragment", "onClick: cns set to false");
            Log.d("AnnouncementFragment", "onClick: case4");

        } else if (!announcing && toggleOn.isChecked() && !hasPhoneAndContactsPermission()) {
            Log.d("AnnouncementFragment", "onClick: case5");
            requestCallPermissions();
        } else if (!announcing && toggleOn.isChecked() && hasPhoneAndContactsPermission()) {
            Log.d("AnnouncementFragment", "onClick: case6");
            clickDelegate.startAnnouncing();
            turnOn();

            Log.d("AnnouncementFragment", "onClick: starting CNA");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Toast s = Toast.makeText(requireContext(), R.string.runbackground, Toast.LENGTH_LONG);
                s.setGravity(Gravity.CENTER, 0, 0);
                s.show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_announcement, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for the map row's request are handled here; the call-permission request
        // goes through the activity under code 2.
        if (this.requestCode == requestCode) {
            // With all three granted the silent locations screen opens; otherwise the dialog shows
            // when any one of the three permissions returns false for rationale, which includes
            // permissions never asked for or already granted.
            if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.CALL_PHONE) && PermissionHelper.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) && PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                startActivity(new Intent(getActivity(), SilentLocationsActivity.class));
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE) || !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) || !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String message = buildPermissionMessage();
                rationalDialog =
                        new RationalDialog(getActivity(), getString(R.string.label_permissionNeeded), message);
                rationalDialog.show(getActivity().getSupportFragmentManager(), "UpdateDialogInfo");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This static flag is true only while this fragment is between onResume and onStop.
        MainActivity.rationaleSuppressed = true;

        // Redraws the switch from preferences, which can have changed while the fragment was
        // paused.
        if (isCalledNameEnabled()) {
            turnOn();
        } else {
            turnOff();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        MainActivity.rationaleSuppressed = false;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toggleOn = view.findViewById(R.id.toggleON);
        toggleOff = view.findViewById(R.id.toggleOFF);
        toggleOn.setOnClickListener(this);
        toggleOff.setOnClickListener(this);

        imageView = view.findViewById(R.id.imageView1);

        mapLayout = view.findViewById(R.id.announce_lin_openMap);

        // Below Android M nothing happens when a permission is missing, because runtime requests
        // are not available there.
        mapLayout.setOnClickListener(view1 -> {
            Calldorado.sendStat(getContext(), "location_feature_pressed");
            if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.CALL_PHONE) && PermissionHelper.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) && PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                startActivity(new Intent(getActivity(), SilentLocationsActivity.class));

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
                    requestPermissions(permissions, requestCode);
                }
            }
        });

        // Scoped to the activity, so the announcing value is shared with the host and not reset
        // when this view is rebuilt.
        viewModel = new ViewModelProvider(getActivity()).get(AnnouncementViewModel.class);
        viewModel.getAnnouncing().observe(getViewLifecycleOwner(), aBoolean -> {
            // A true stored state wins, so a false value from the ViewModel switches off only when
            // the preference is also false; either way the preference is rewritten.
            if (aBoolean || isCalledNameEnabled()) {
                turnOn();
                savePreference("called_name_status", true);
                Log.w("save", "saved : on");
            } else {
                turnOff();
                savePreference("called_name_status", false);
                Log.w("save", "saved : off");
            }
        });

        // Sets the switch right away from preferences, before the observer delivers a value.
        if (isCalledNameEnabled()) {
            turnOn();
        } else {
            turnOff();
        }
        if (isAdded()) {
            loadNativeAd(view);
        }
    }

    /**
     * Asks through the activity for READ_PHONE_STATE and READ_CONTACTS under code 2, and only when
     * one of them is missing, so the result reaches the activity's callback rather than this
     * fragment's.
     */
    public void requestCallPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
            if (!hasPhoneAndContactsPermission()) {
                ActivityCompat.requestPermissions(requireActivity(), permissions, 2);
            }
        }
    }

    /**
     * apply writes asynchronously, but the in-memory preferences update at once, so a read right
     * after sees the new value.
     */
    public void savePreference(String key, boolean status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    /**
     * Needs the views bound in onViewCreated; this persists false and shows the off graphic.
     */
    public void turnOff() {
        announcing = false;
        savePreference("called_name_status", false);
        Log.d("AnnouncementFragment", "stopCNA: cns set to false");
        toggleOff.setChecked(true);
        toggleOn.setChecked(false);
        this.imageView.setImageResource(R.drawable.graphic1);
    }

    /**
     * Needs the views bound in onViewCreated; this persists true and shows the on graphic.
     */
    public void turnOn() {
        announcing = true;
        savePreference("called_name_status", true);
        toggleOn.setChecked(true);
        toggleOff.setChecked(false);
        imageView.setImageResource(R.drawable.graphic2);
    }
}
