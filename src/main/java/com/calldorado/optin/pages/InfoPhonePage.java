/*
 * Informational phone page that always shows. Its call-to-action and the back key both run
 * onContinue, which hides the theme image, notifies pagesCommunicator when present and pops the
 * activity's back stack. The visible texts and colors come from Utils in applyThemeColors, the
 * last text-setting call in setupLayout.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class InfoPhonePage extends BaseInfoPage {

	public static final String TAG = InfoPhonePage.class.getSimpleName();
	/**
	 * Set by setBinding only for a PageGenericBinding, and assumed non-null by the page's methods.
	 */
	private PageGenericBinding binding;

	public static InfoPhonePage newInstance() {

		Bundle args = new Bundle();

		InfoPhonePage fragment = new InfoPhonePage();
		fragment.setArguments(args);
		return fragment;
	}

	private void onContinue() {
		setContentVisibility(View.INVISIBLE);


		if (pagesCommunicator != null) {
			pagesCommunicator.onPageHidden();
		}

		getOptinActivity().popBackStack();
	}

	private void setThemeImage() {
		binding.themeImage.setImageResource(R.drawable.optin_theme_image_phone);

	}

	private void setTexts() {
		binding.textView2.setText(getString(R.string.optin_theme_title_phone));
		binding.bodyContent.setText(getString(R.string.optin_theme_body_phone));
		binding.headerText.setText(Utils.getPhoneHeader(getContext()));
	}

	/**
	 * Only the theme image is toggled, so title, body and CTA stay visible while continuing.
	 */
	private void setContentVisibility(final int visibility) {
		binding.themeImage.setVisibility(visibility);
	}

	public void applyThemeColors() {
		binding.headerText.setTextColor(Utils.getHeaderColors(getContext()).get(0));

		final int colorOnSurface = Utils.getBodyTextColor(getContext());
		binding.textView2.setTextColor(colorOnSurface);
		binding.bodyContent.setTextColor(colorOnSurface);
		binding.themeCta.setTextColor(Utils.getCtaTextColor(getContext()));

		binding.textView2.setText(Utils.getPhoneTitle(getContext()));
		binding.bodyContent.setText(Utils.getPhoneBody(getContext()));
		binding.themeCta.setText(Utils.getPhoneCta(getContext()));
		binding.headerText.setText(Utils.getPhoneHeader(getContext()));
	}

	@Override
	public boolean handleBack() {
		// Back behaves like tapping continue and always returns false.
		onContinue();
		return false;
	}

	@Override
	public String getPageName() {
		return TAG;
	}

	@Override
	protected void setBinding(Object binding) {
		if (binding instanceof PageGenericBinding) {
			this.binding = (PageGenericBinding) binding;
		}
	}

	@Override
	protected void setupLayout(View layout) {
		Log.d(TAG, "layoutReady: ");

		binding.themeCta.setOnClickListener(view -> onContinue());

		// The call-log title is chosen when READ_CALL_LOG is declared in the manifest. setTexts
		// and applyThemeColors then write textView2 again, so their title is the one shown.
		if (Utils.hasManifestPermission(getOptinActivity(), Manifest.permission.READ_CALL_LOG)) {
			binding.textView2.setText(getString(R.string.optin_content_info_phone_1_calllog));
		}

		setTexts();
		setThemeImage();
		applyThemeColors();
		setContentVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.page_generic;
	}

	@Override
	public boolean shouldShow(OptinActivity optinActivity) {
		return true;
	}
}
