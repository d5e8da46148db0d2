/*
 * Optin page that sends the user to the device's auto-start settings. It shows only while the
 * helper reports that auto-start permission is needed and the chinese-first preference is still
 * set. Tapping the call-to-action clears that preference, marks the page completed and opens
 * settings through AutoStartPermissionHelper, falling back to the app settings screen.
 * sentToSettings becomes true in both cases, so the next onResume finishes the optin activity with
 * RESULT_OK.
 */
package com.calldorado.optin.pages;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.optin.AutoStartPermissionHelper;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class ChinesePage extends BasePage {
	public static final String TAG2 = ChinesePage.class.getSimpleName();
	/**
	 * Created in setupLayout and null before it.
	 */
	AutoStartPermissionHelper autoStartHelper;
	private PageGenericBinding binding2;
	/**
	 * actionTaken records a CTA tap for handleBack. sentToSettings makes onResume finish the flow
	 * after the user comes back from settings.
	 */
	private boolean actionTaken = false;
	private boolean sentToSettings = false;

	public static ChinesePage newInstance() {

		Bundle args = new Bundle();

		ChinesePage fragment = new ChinesePage();
		fragment.setArguments(args);
		return fragment;
	}

	private void onCtaClicked() {
		OptinCallback callback = OptinApi.callback;
		if (callback != null) {
			callback.onScreenShown(OptinCallback.Screens.CHINESE_SCREEN);
		}

		// Clearing this flag makes shouldShow return false from then on, so the page is not
		// offered again.
		getPreferences().setOptinCtaChineseFirst(false);

		completed = true;
		actionTaken = true;

		Calldorado.sendStat(getOptinActivity(),
				"optin_permission_battery_optimized_requested");
		sendToSettings();

		if (isActivityReady()) {
			getOptinActivity().sendStat(
					"optin_cta_chinese_first");
		}

		this.sendCalldoradoEvent(
				"optin_notification_autostart_requested");
	}

	private void sendToSettings() {
		// requestPermission reports whether a settings screen was opened. If it was not, the
		// generic app settings are opened instead, and either way sentToSettings ends up true.
		sentToSettings = autoStartHelper.requestPermission(getOptinActivity());
		if (!sentToSettings) {
			Log.e(TAG2, "sendToSettings: " + "sent to generic settings");
			sentToSettings = true;
			autoStartHelper.openAppSettings();

		} else {
			Log.d(TAG2, "sendToSettings: " +
					"successfullySentToSettings! Let's see if the user can toggle it on");
		}
	}

	private void setThemeImage() {
		binding2.themeImage.setImageResource(R.drawable.optin_theme_image_chinese);
	}

	private void bindTexts() {
		binding2.textView2.setText(getString(R.string.optin_theme_title_chinese));
		binding2.bodyContent.setText(getString(R.string.optin_theme_body_chinese));
		binding2.themeCta.setText(getString(R.string.optin_theme_cta_chinese));
		binding2.headerText.setText(Utils.getChineseHeader(getContext()));
	}

	/**
	 * Picks title and body by device type from the helper. In the first branch on API 24 or later,
	 * the body is the generic chinese body, a blank line, then the shared content 2. If no branch
	 * matches, the body is set to an empty string.
	 */
	private void setBodyContent() {
		String content1 = "";
		String content2 = "";
		String content3 = "";

		if (autoStartHelper.isHuaweiOrHonor()) {

			binding2.textView2.setText(getString(R.string.optin_theme_title_chinese));
			content2 = getString(R.string.optin_chinese_content_2_all);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				content3 = getString(R.string.optin_theme_body_chinese);

			} else {
				content3 = getString(R.string.optin_chinese_content_3_huawei_old);
			}
			content3 += "\n\n" + content2;

		} else if (autoStartHelper.isOppo()) {
			content1 = getString(R.string.optin_chinese_content_1_oppo);
			binding2.textView2.setText(content1);
			content3 = getString(R.string.optin_chinese_content_3_oppo);
			content2 = getString(R.string.optin_chinese_content_2_all);
			content3 += "\n\n" + content2;
		} else if (autoStartHelper.isXiaomi()) {
			content1 = getString(R.string.optin_chinese_content_1_xiaomi);
			binding2.textView2.setText(content1);

			content3 = getString(R.string.optin_chinese_content_3_xiaomi);
			content2 = getString(R.string.optin_chinese_content_2_all);
			content3 += "\n\n" + content2;
		}

		binding2.bodyContent.setText(content3);

	}

	private void setContentVisibility(final int visibility) {
		binding2.themeImage.setVisibility(visibility);
	}

	@Override
	public boolean shouldShow(OptinActivity optinActivity) {

		// A local helper is used because the field is only set in setupLayout and may still be
		// null here.
		AutoStartPermissionHelper autoStartHelper =
				AutoStartPermissionHelper.getInstance(optinActivity);

		Log.d(TAG2, "shouldShow: " + getPreferences().isOptinCtaChineseFirst());
		return autoStartHelper.needsAutoStartPermission() &&
				getPreferences().isOptinCtaChineseFirst();
	}

	/**
	 * Colors and texts come from Utils. setupLayout calls this after setBodyContent and bindTexts,
	 * so the texts written here are the ones shown.
	 */
	public void applyThemeColors() {

		binding2.headerText.setTextColor(Utils.getHeaderColors(getContext()).get(0));

		final int colorOnSurface = Utils.getBodyTextColor(getContext());
		binding2.textView2.setTextColor(colorOnSurface);
		binding2.bodyContent.setTextColor(colorOnSurface);
		binding2.themeCta.setTextColor(Utils.getCtaTextColor(getContext()));

		binding2.textView2.setText(Utils.getChineseTitle(getContext()));
		binding2.bodyContent.setText(Utils.getChineseBody(getContext()));
		binding2.themeCta.setText(Utils.getChineseCta(getContext()));
		binding2.headerText.setText(Utils.getChineseHeader(getContext()));
	}

	@Override
	public boolean handleBack() {
		// Leaving before tapping the CTA records a drop-out. The method always returns false.
		if (!actionTaken) {
			getPreferences().setOptinDropOut(true);
		}
		return false;
	}

	@Override
	public String getPageName() {
		return TAG2;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code is handled, and it ends the optin with RESULT_OK.
		if (requestCode == 59731) {
			Log.d(TAG2, "onActivityResult: Back from chinese");
			getOptinActivity().finishOptin(OptinActivity.ActivityFinishingSource.BY_PAGE, android.app.Activity.RESULT_OK, TAG2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// sentToSettings is set by sendToSettings, so this runs on the first resume after the CTA.
		// Both API branches finish the optin the same way.
		if (sentToSettings) {

			Log.d(TAG2, "onResume: " + "Returning from settings. Finalizing");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getOptinActivity().finishOptin(OptinActivity.ActivityFinishingSource.BY_PAGE, android.app.Activity.RESULT_OK, TAG2);
			} else {
				Log.d(TAG2, "onResume: " + "How did you get here? Go home!");
				getOptinActivity().finishOptin(OptinActivity.ActivityFinishingSource.BY_PAGE, android.app.Activity.RESULT_OK, TAG2);
			}
		}
	}

	@Override
	protected void setBinding(Object binding) {
		if (binding instanceof PageGenericBinding) {
			binding2 = (PageGenericBinding) binding;
		}
	}

	@Override
	protected void setupLayout(View layout) {
		Log.d(TAG2, "layoutReady: ");
		// The first-open stat is sent on every layout setup while Utils.isFirstOpen holds.
		if (Utils.isFirstOpen(getOptinActivity())) {
			Calldorado.sendStat(getOptinActivity(), "first_open_autorun");
		}

		binding2.themeCta.setOnClickListener(view -> onCtaClicked());
		autoStartHelper = AutoStartPermissionHelper.getInstance(getOptinActivity());

		// Order decides the final text: each later call overwrites textView2, bodyContent and
		// headerText, so applyThemeColors determines what shows.
		setBodyContent();
		setThemeImage();
		noop();
		bindTexts();
		applyThemeColors();
		setContentVisibility(View.VISIBLE);

		sendCalldoradoEvent("optin_notification_autostart_shown");
		trackEvent(
				"optin_notification_autostart_shown_first");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.page_generic;
	}

	private void noop() {
	}

}
