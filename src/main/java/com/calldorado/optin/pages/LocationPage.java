/*
 * Shows the location opt-in screen and runs the permission request behind its button. setupLayout
 * fills the generic layout with texts, image, colours and a linkified partners list, records that
 * the screen was shown, and wires the button to requestLocationPermission. That method sends all
 * entries of the permissions list in one runtime request with code 2802.
 * onRequestPermissionsResult judges only the coarse entry, reports granted, denied or never-ask
 * through stats, events and notifyStatus, and then advances the flow. shouldShow keeps the page
 * out of the flow once coarse location is granted or permanently denied.
 */
package com.calldorado.optin.pages;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.calldorado.optin.model.LinkifyModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opt-in page for location; asks for coarse, fine and (below API 30) background location in one request and moves
 * on whatever the answer.
 */
public class LocationPage extends BasePage {

	/**
	 * Used as the log tag, returned by getPageName and passed as the finishing source name in
	 * onActivityResult.
	 */
	public static final String TAG3 = LocationPage.class.getSimpleName();

	/**
	 * Stays null until setBinding receives a PageGenericBinding, and every view method here
	 * dereferences it.
	 */
	private PageGenericBinding binding3;

	/**
	 * Assigned in setupLayout and used in onRequestPermissionsResult to store, on API 29 and
	 * later, whether coarse location was granted.
	 */
	private PreferencesManager preferencesManager;

	/**
	 * The click listener in setPartnersLink compares tapped link text against this. It stays empty
	 * until parseLinkText finds a complete ### pair.
	 */
	private String linkText = "";

	/**
	 * Set only when a tapped link's text equals linkText, and read by callers through
	 * isLinkClicked.
	 */
	private boolean linkClicked;

	/**
	 * All entries are requested together, background only below API 30 where a combined request is
	 * allowed; only the coarse entry decides granted, denied or never-ask
	 * in the result handler.
	 */
	private ArrayList<String> permissions = new ArrayList<String>() {{
		add(ACCESS_COARSE_LOCATION);
		add(ACCESS_FINE_LOCATION);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			add(ACCESS_BACKGROUND_LOCATION);
		}
	}};

	/**
	 * Default shared preferences, assigned in setupLayout. flow_key is reset to 0 there, and
	 * accepted_key is set to true once the button is pressed.
	 */
	private SharedPreferences prefs;

	// Extracts the text between the first pair of ### markers in the body text
	private void parseLinkText() {
		// Reads the string resource rather than the view text, so the markers are still present
		// whatever setPartnersLink did to the view.
		String fullText = getString(R.string.optin_theme_body_location);
		int firstIndex = fullText.indexOf("###");
		if (firstIndex != -1) {
			// Skips the three marker characters. For 'See ###our partners### here', firstIndex is
			// 4 and startIndex is 7. The search in 'our partners### here' then finds index 12,
			// which gives 'our partners'.
			int startIndex = firstIndex + 3;
			String subText = fullText.substring(startIndex);
			int secondIndex = subText.indexOf("###");
			// Without a closing marker, linkText keeps its previous value, which starts out empty.
			if (secondIndex != -1) {
				this.linkText = subText.substring(0, secondIndex);
			}
		}
	}

	private boolean isPermanentlyDenied() {
		// Denied with no rationale to show, unless this is the first location request
		Log.d(TAG3, "isNeverAskAgain: " + getPreferences().isLocationFirstRequest() + "\n" +
				(ContextCompat.checkSelfPermission(getOptinActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) + "\n" +
				(!ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), ACCESS_COARSE_LOCATION)));

		// All three must hold. A first request also gives no rationale, so without the
		// first-request check a never-asked permission would count as permanently denied.
		return !getPreferences().isLocationFirstRequest() && ContextCompat.checkSelfPermission(getOptinActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED &&
		!ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), ACCESS_COARSE_LOCATION);
	}

	/**
	 * Called once per result with code 2802, whatever the answer was.
	 */
	private void moveNext2(final boolean animate) {
		Log.d(TAG3, "moveNext() animate = " + animate);
		layoutPending = true;
		getOptinActivity().showNextPage();
		getPreferences().setAwaitingLocationResult(false);
	}

	/**
	 * No arguments are passed in; everything the page needs is read from preferences when the
	 * layout is set up.
	 */
	public static LocationPage newInstance() {
		Bundle args = new Bundle();
		LocationPage fragment = new LocationPage();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Runs on the button press. The runtime request is asynchronous, so the checkSelfPermission
	 * test below still sees the state from before the dialog, and the requested stat goes out only
	 * if coarse location was denied beforehand.
	 */
	private void requestLocationPermission() {
		getPreferences().setOptinLocationRequested(true);
		if (OptinApi.callback != null) {
			OptinApi.callback.onScreenShown(OptinCallback.Screens.LOCATION_SCREEN);
		}

		// Stays true while the dialog is open; onRequestPermissionsResult resets it to false first
		// thing.
		completed = true;
		// Holds two entries on API 30 and later, and three below that.
		String[] permsArray = new String[permissions.size()];
		// This is the fragment's own request, so the answer returns to this page's
		// onRequestPermissionsResult under the same code, 2802.
		requestPermissions(permissions.toArray(permsArray), 2802);
		if (isActivityReady()) {
			getOptinActivity().sendFirstStat("optin_cta_location_first");
		}

		sendCalldoradoEvent("optin_notification_location_requested");

		if (permissions.contains(ACCESS_COARSE_LOCATION) && ContextCompat.checkSelfPermission(getOptinActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
			Calldorado.sendStat(getOptinActivity(), "optin_permission_location_requested");
		}

		// Stored on every press, regardless of the answer given later.
		prefs.edit().putBoolean("accepted_key", true).apply();
	}

	private void showImage() {
		binding3.themeImage.setImageResource(R.drawable.optin_theme_image_location);
	}

	/**
	 * The listener reads this.linkText at click time, so it sees the value that parseLinkText sets
	 * after this method in setupLayout.
	 */
	private void setPartnersLink() {
		LinkifyModel model = new LinkifyModel("###", getPreferences().getThirdPartyPartnersList(), null);
		Utils.LinkifyClickCallback listener = linkText -> {
			if (linkText.equals(this.linkText)) {
				setLinkClicked(true);
			}
		};
		// Works on the text already on the view, so it must run after setTexts and
		// setupCustomViews have placed the final body.
		SpannableStringBuilder ssb = Utils.linkifyText(getOptinActivity(), listener, binding3.bodyContent.getText().toString(), model);
		binding3.bodyContent.setText(ssb);
		// Without LinkMovementMethod, the clickable spans would not receive taps.
		binding3.bodyContent.setMovementMethod(LinkMovementMethod.getInstance());
		Log.d(TAG3, "setPartnersLink: success");
	}

	/**
	 * Sets the default resource texts. setupCustomViews then replaces the title, button and header
	 * and may reorder the body, so this must run first.
	 */
	private void setTexts() {
		binding3.textView2.setText(getString(R.string.optin_theme_title_location));
		binding3.themeCta.setText(getString(R.string.optin_theme_cta_location));
		binding3.bodyContent.setText(getString(R.string.optin_theme_body_location));
		binding3.headerText.setText(Utils.getLocationHeader(getContext()));
	}

	private void setImageVisibility(int visibility) {
		binding3.themeImage.setVisibility(visibility);
	}

	@Override
	public boolean shouldShow(OptinActivity activity) {
        Log.d(TAG3, "checkPermissions " + permissions.toString());
        Log.d(TAG3, "checkPermissions: shouldShowRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), READ_PHONE_STATE) + ", welcomeFirstReq = " + getPreferences().isOptinWelcomeRequested());
        // Needs API 23 or later for runtime permissions, coarse location not granted, and coarse
        // location not permanently denied. Fine and background location are not consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && !isPermanentlyDenied();
	}


	public boolean isLinkClicked() {
		return linkClicked;
	}

	public void setLinkClicked(boolean linkClicked) {
		this.linkClicked = linkClicked;
	}

	public void setupCustomViews() {
		// Takes the first header colour, so the returned list must not be empty.
		int headerTextColor = Utils.getHeaderColors(getContext()).get(0);
		binding3.headerText.setTextColor(headerTextColor);

		int titleColor = Utils.getBodyTextColor(getContext());
		binding3.textView2.setTextColor(titleColor);
		binding3.bodyContent.setTextColor(titleColor);

		int buttonTextColor = Utils.getCtaTextColor(getContext());
		binding3.themeCta.setTextColor(buttonTextColor);

		String locationTitle = Utils.getLocationTitle(getContext());
		binding3.textView2.setText(locationTitle);

		String bodyText = binding3.bodyContent.getText().toString();
		String[] bodyArray = bodyText.split("\n\n");
		// Swaps the first two paragraphs: 'A\n\nB' becomes 'B\n\nA'. Only those two are kept. Text
		// without a blank line is set back unchanged.
		if(bodyArray.length > 1){
			Log.d(TAG3, "setupForCustomViews: "+bodyArray[1] +"\n\n"+bodyArray[0]);
			binding3.bodyContent.setText(bodyArray[1] +"\n\n"+ bodyArray[0]);
		}else{
			binding3.bodyContent.setText(bodyText);
		}

		String buttonText = Utils.getLocationCtaText(getContext());
		binding3.themeCta.setText(buttonText);

		String headerString = Utils.getLocationHeader(getContext());
		binding3.headerText.setText(headerString);
	}

	@Override
	public String getPageName() {
		return TAG3;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG3, "onActivityResult: ");

		// Code 59731 ends the whole opt-in with RESULT_OK and names this page as the finishing
		// source. Other codes only reach the super call and the log.
		if (requestCode == 59731) {
			Log.d(TAG3, "requestCode for Autostart = 59731");
			getOptinActivity().finishOptin(OptinActivity.ActivityFinishingSource.BY_PAGE, Activity.RESULT_OK, TAG3);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG3, "onRequestPermissionsResult requestCode = " + requestCode + ",\npermissions = " + Arrays.toString(permissions) + ",\ngrantResults = " + Arrays.toString(grantResults));
		// Reset before the request code is checked, so it clears on any result.
		completed = false;

		if (requestCode == 2802) {
			// Acts only on the coarse name, and rechecks its live status with checkSelfPermission
			// instead of reading grantResults.
			for (String permission : permissions) {
				if (ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
					if (ContextCompat.checkSelfPermission(getOptinActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
						// From API 29 a grant can leave background location off, so the background
						// status decides between the all-the-time stat and the while-using stat.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
							if(getContext() != null) {
								preferencesManager.setLocationPermissionGiven(true);

								if(ContextCompat.checkSelfPermission(getContext(), ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
									Calldorado.sendStat(getOptinActivity(), "optin_permission_location_allthetime");
								} else {
									Calldorado.sendStat(getOptinActivity(), "optin_permission_location_onlywhileusing");
								}
							}
						}

						Log.d(TAG3, "onRequestPermissionsResult: StatConstants.optin_web_location_accept");
                        Calldorado.sendStat(getOptinActivity(), "optin_permission_location_accepted");
						// notifyStatus codes used in this handler: 0 granted, 1 denied, 2 never
						// ask again.
						notifyStatus(ACCESS_COARSE_LOCATION, 0);

						sendCalldoradoEvent("optin_notification_location_accepted");
						trackEvent("optin_notification_location_accepted_first");

						if (isActivityReady()) {
							Log.d(TAG3,"onRequestPermissionsResult: StatConstants.first_location_accept");
							getOptinActivity().sendFirstStat("optin_permission_location_accepted_first");
							getOptinActivity().sendStat("optin_permission_location_accepted_first");
						}

					} else {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
							preferencesManager.setLocationPermissionGiven(false);
						}
						Log.d(TAG3, "onRequestPermissionsResult: StatConstants.optin_web_location_deny");

						// The fragment's rationale check is true after a plain denial and false
						// right after never-ask was chosen.
						if (shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION)) {
							// Denied without selecting never ask again
                            Calldorado.sendStat(getOptinActivity(), "optin_permission_location_denied");
							sendCalldoradoEvent("optin_notification_location_denied");
							notifyStatus(ACCESS_COARSE_LOCATION, 1);
							// Only a plain denial sets back-pressed; the never-ask branch leaves
							// it alone.
							getOptinActivity().setBackPressed(true);
						} else {
							Calldorado.sendStat(getOptinActivity(), "optin_permission_location_neverask");
							sendCalldoradoEvent("optin_notification_location_neverask");
							notifyStatus(ACCESS_COARSE_LOCATION, 2);
						}
					}
				}
			}
			// Runs after the loop for every code-2802 result, even when the returned arrays are
			// empty because the request was interrupted.
			moveNext2(true);
		} else {
			Log.e(TAG3, "How did you end up here!?");
		}
	}

	@Override
	protected void setBinding(Object binding2) {
		// Any other binding type is ignored, and binding3 keeps its earlier value.
		if (binding2 instanceof PageGenericBinding) {
			binding3 = (PageGenericBinding) binding2;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.page_generic;
	}

	@Override
	protected void setupLayout(View view) {
		// Without an activity nothing is set up, so preferencesManager, prefs and the button
		// listener all stay unset.
		if (getOptinActivity() == null) {
			return;
		}

		Log.d(TAG3, "layoutReady: ");

		Calldorado.sendStat(getOptinActivity(), "optin_screen_location_shown");
		sendCalldoradoEvent("optin_notification_location_shown");
		trackEvent("optin_notification_location_shown_first");
		preferencesManager = PreferencesManager.getInstance(getContext());

		// Reads the flag stored by an earlier result, before this visit's answer can overwrite it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && preferencesManager.isLocationPermissionGiven()) {
			Calldorado.sendStat(getOptinActivity(), "optin_permission_location_allowonce");
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(getOptinActivity());
		prefs.edit().putInt("flow_key", 0).apply();

		// All of the permission work starts from this button.
		binding3.themeCta.setOnClickListener(view1 -> requestLocationPermission());
		getPreferences().setOptinLocationScreenShown(true);
		setImageVisibility(View.VISIBLE);
		setTexts();
		showImage();
		setupCustomViews();
		setPartnersLink();
		// Runs last. The link listener reads linkText only when a link is tapped, so the value set
		// here is in place by then.
		parseLinkText();
	}

	@Override
	public boolean handleBack() {

		// Always false: this page claims no back press itself.
		return false;
	}
}
