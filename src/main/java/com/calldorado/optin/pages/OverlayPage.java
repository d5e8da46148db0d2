/*
 * Shows the draw-over-other-apps opt-in screen and drives the system overlay settings flow.
 * Pressing the button disables it, opens the overlay settings for this package with code 2803,
 * schedules a guide activity after a delay taken from preferences, and starts a thread that polls
 * for the permission. If the permission appears while polling, the thread relaunches the opt-in
 * activity. When settings return, onActivityResult stops polling, reports the outcome once through
 * handleOverlayResult and shows the next page. The polling and handled flags are the state shared
 * between these paths.
 */
package com.calldorado.optin.pages;

import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.OverlayGuideActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

import java.util.Arrays;

public class OverlayPage extends BasePage {

	/**
	 * Used as the log tag and returned by getPageName.
	 */
	public static final String TAG4 = OverlayPage.class.getSimpleName();
	private PageGenericBinding binding4;
	/**
	 * Set on the button press and never cleared in this class; read through isOverlayRequested.
	 */
	private boolean overlayRequested;
	/**
	 * Cleared by onActivityResult so the polling thread leaves its loop and skips the relaunch.
	 */
	private boolean polling = true;

	// Polls for the overlay permission and brings the opt-in back to front once it is granted
	Thread overlayCheckThread = new Thread() {
		public void run() {
			int i = 0;
			// Checks at most 100 times, 200 ms apart, which is about 20 seconds. The loop also
			// ends when overlays are allowed or polling is cleared.
			while (!Settings.canDrawOverlays(getOptinActivity()) && polling && i < 100) {
				i++;
				try {
					Log.d(TAG4, "run: still no permission");
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A count under 100 separates a grant from a timeout: after 100 failed checks, i is
			// 100 and no relaunch happens. The relaunch also needs the fragment to still be
			// attached.
			if (polling && i < 100 && getOptinActivity() != null && isAdded()) {
				Intent handleIntent = new Intent(getOptinActivity(), OptinActivity.class);
				handleIntent.putExtra("from_overlay", true);
				handleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				handleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(handleIntent);
			}
		}
	};
	/**
	 * Makes handleOverlayResult report at most once per page instance.
	 */
	boolean handled = false;

	private void requestOverlayPermission() {
		Log.d(TAG4, "checkOverlay: requestedOverlay");
		getPreferences().setOptinOverlayRequested(true);
		Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_requested");

		// The package URI opens this app's own entry in the overlay settings, and the answer comes
		// back to onActivityResult under 2803.
		Intent intent =
				new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
						+ getOptinActivity().getPackageName()));
		startActivityForResult(intent, 2803);
	}

	private void handleOverlayResult() {
		if (handled) {
			return;
		}
		handled = true;

		// canDrawOverlays exists only from API 23. Below that nothing is reported, but handled is
		// still set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(getOptinActivity())) {
				Log.d(TAG4, "onActivityResult: StatConstants.OVERLAY_PERMISSION_ACCEPT");
				Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_accepted");
				sendCalldoradoEvent("optin_notification_overlay_accepted");
				trackEvent("optin_notification_overlay_accepted_first");

				if (isActivityReady()) {
					Log.d(TAG4, "onActivityResult: StatConstants.FIRST_OVERLAY_PERMISSION_ACCEPT");
					getOptinActivity().sendFirstStat("optin_permission_overlay_accepted_first");
					getOptinActivity().sendStat("optin_permission_overlay_accepted_first");
				}

				// notifyStatus codes in this class: 0 accepted, 1 denied.
				notifyStatus(ACTION_MANAGE_OVERLAY_PERMISSION, 0);
			} else {
				Log.d(TAG4, "onActivityResult: StatConstants.OVERLAY_PERMISSION_DENY");
				sendCalldoradoEvent("optin_notification_overlay_denied");

				Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_denied");
				// Only the denied branch sets back-pressed.
				getOptinActivity().setBackPressed(true);
				notifyStatus(ACTION_MANAGE_OVERLAY_PERMISSION, 1);
			}
		}
	}

	public static OverlayPage newInstance() {
		Bundle args = new Bundle();
		OverlayPage fragment = new OverlayPage();
		fragment.setArguments(args);
		return fragment;
	}

	private void onContinue() {
		overlayRequested = true;

		if (OptinApi.callback != null) {
			OptinApi.callback.onScreenShown(OptinCallback.Screens.OVERLAY_SCREEN);
		}

		// Kept disabled so a second press cannot try to start the polling thread again.
		binding4.themeCta.setEnabled(false);

		requestOverlayPermission();
		// Settings open first, and the guide is launched over them after the delay.
		showGuideDelayed();
		startOverlayCheck();

		sendCalldoradoEvent("optin_notification_overlay_requested");
		if (isActivityReady()) {
			getOptinActivity().sendFirstStat("optin_cta_overlay_first");
			getOptinActivity().sendStat("optin_cta_overlay_first");
		}
	}

	private void showImage() {
		binding4.themeImage.setImageResource(R.drawable.optin_theme_image_overlay);
	}

	private void setTexts() {
		binding4.textView2.setText(getString(R.string.optin_theme_title_overlay));
		binding4.bodyContent.setText(getString(R.string.optin_theme_body_overlay));
		binding4.themeCta.setText(getString(R.string.optin_theme_cta_overlay));
		binding4.headerText.setText(Utils.getOverlayHeader(getContext()));
	}

	private void setImageVisibility(int visibility) {
		binding4.themeImage.setVisibility(visibility);
	}

	private void showGuideDelayed() {
		final Intent intent = new Intent(getOptinActivity(), OverlayGuideActivity.class);
		// The Handler binds to the looper of the calling thread, which is the main thread when
		// this runs from the button click.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Skips the guide if the fragment was detached during the delay.
				if (isAdded()) {
					startActivity(intent);
				}
			}
		}, getPreferences().getOverlayTutorialDelayMs());
	}

	private void startOverlayCheck() {
		try {
			// A Thread can be started only once. A repeat start throws
			// IllegalThreadStateException, which is swallowed here.
			overlayCheckThread.start();
		} catch (Exception ignored) {
		}
	}

	@Override
	public boolean shouldShow(OptinActivity activity) {
		PreferencesManager preferencesManager = PreferencesManager.getInstance(activity);
		// Needs API 23 or later, overlays not yet allowed, SYSTEM_ALERT_WINDOW declared in the
		// manifest, and target SDK 23 or later. Below API 29 the page is offered only until the
		// first request; from API 29 on, it is offered until the permission is granted.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity) && Utils.hasManifestPermission(activity, SYSTEM_ALERT_WINDOW) && Utils.getTargetSdkVersion(activity) >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !preferencesManager.isOptinOverlayRequested());
	}

	public boolean isOverlayRequested() {
		return overlayRequested;
	}

	/**
	 * Replaces every text that setTexts placed, with values from Utils, and sets the theme
	 * colours.
	 */
	public void setupCustomViews() {
		int headerTextColor = Utils.getHeaderColors(getContext()).get(0);
		binding4.headerText.setTextColor(headerTextColor);

		int titleColor = Utils.getBodyTextColor(getContext());
		binding4.textView2.setTextColor(titleColor);
		binding4.bodyContent.setTextColor(titleColor);

		int buttonTextColor = Utils.getCtaTextColor(getContext());
		binding4.themeCta.setTextColor(buttonTextColor);

		String locationTitle = Utils.getOverlayTitle(getContext());
		binding4.textView2.setText(locationTitle);

		String bodyText = Utils.getOverlayBody(getContext());
		binding4.bodyContent.setText(bodyText);

		String buttonText = Utils.getOverlayCtaText(getContext());
		binding4.themeCta.setText(buttonText);

		String headerString = Utils.getOverlayHeader(getContext());
		binding4.headerText.setText(headerString);
	}

	@Override
	public String getPageName() {
		return TAG4;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG4, "onActivityResult: ");

		if (requestCode == 2803) {
			// Clears polling only while the thread is still running. handleOverlayResult then
			// rechecks canDrawOverlays itself rather than using resultCode.
			if (overlayCheckThread.isAlive()) {
				Log.d(TAG4, "onActivityResult: ALIVE");
				polling = false;
			}
			handleOverlayResult();
			// Moves on whether or not the permission was granted.
			getOptinActivity().showNextPage();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This page makes no runtime permission request of its own, so a result here is only
		// logged.
		Log.d(TAG4, "onRequestPermissionsResult requestCode = " + requestCode + ",\npermissions = " + Arrays.toString(permissions) + ",\ngrantResults = " + Arrays.toString(grantResults));
	}

	@Override
	protected void setBinding(Object binding4) {
		// Any other binding type is ignored, and binding4 keeps its earlier value.
		if (binding4 instanceof PageGenericBinding) {
			this.binding4 = (PageGenericBinding) binding4;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.page_generic;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG4, "onResume: ");
	}

	@Override
	protected void setupLayout(View view) {
		Log.d(TAG4, "layoutReady: ");
		// Only the stat is guarded. The views are filled and the listener is wired even without an
		// activity.
		if(getOptinActivity() != null) {
			Calldorado.sendStat(getOptinActivity(), "optin_screen_overlay_shown");
		}
		binding4.themeCta.setOnClickListener(view12 -> onContinue());
		setImageVisibility(View.VISIBLE);
		setTexts();
		showImage();
		setupCustomViews();

		sendCalldoradoEvent("optin_notification_overlay_shown");
		trackEvent("optin_notification_overlay_shown_first");
	}

	@Override
	public boolean handleBack() {

		// Always false: this page claims no back press itself.
		return false;
	}
}
