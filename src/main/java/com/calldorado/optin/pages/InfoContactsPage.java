package com.calldorado.optin.pages;

import android.os.Bundle;
import android.view.View;

import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

/**
 * Informational contacts page with no permission request; always shown and leaves through the
 * button or back.
 */
public class InfoContactsPage extends BaseInfoPage {
	public static final String TAG = InfoContactsPage.class.getSimpleName();

	private PageGenericBinding binding;

	public static InfoContactsPage newInstance() {

		Bundle args = new Bundle();

		InfoContactsPage fragment = new InfoContactsPage();
		fragment.setArguments(args);
		return fragment;
	}

	private void onContinue() {
		// Content is hidden before moving on so it is not seen during the transition.
		setContentVisibility(View.INVISIBLE);


		if (pagesCommunicator != null) {
			pagesCommunicator.onPageFinished();
		}

		// Reached from both the button and back, so back always advances instead of closing.
		getOptinActivity().showNextPage(this);
	}

	private void setThemeImage() {
		binding.themeImage.setImageResource(R.drawable.optin_theme_image_contacts);

	}

	private void setTexts() {
		binding.bodyText.setText(getString(R.string.optin_theme_body_contacts));
		binding.titleText.setText(getString(R.string.optin_theme_title_contacts));
		binding.headerText.setText(PreferencesManager.getInstance(getContext()).getContactsHeaderText());
	}

	private void setContentVisibility(final int visibility) {
		binding.themeImage.setVisibility(visibility);
		binding.ctaButton.setVisibility(visibility);
		binding.bodyText.setVisibility(visibility);
		binding.titleText.setVisibility(visibility);
	}

	public void applyThemeColors() {
		binding.headerText.setTextColor(Utils.getHeaderTextColors(getContext()).get(0));

		final int colorOnSurface = Utils.getTextColor(getContext());
		binding.titleText.setTextColor(colorOnSurface);
		binding.bodyText.setTextColor(colorOnSurface);
		binding.ctaButton.setTextColor(Utils.getCtaTextColor(getContext()));

		binding.titleText.setText(Utils.getContactsTitle(getContext()));
		binding.bodyText.setText(Utils.getContactsBody(getContext()));
		binding.ctaButton.setText(Utils.getContactsCta(getContext()));
		binding.headerText.setText(Utils.getContactsHeader(getContext()));
	}

	@Override
	public boolean handleBack() {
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
		binding.ctaButton.setOnClickListener(view -> onContinue());
		// This header is replaced by setTexts and then by applyThemeColors.
		binding.headerText.setText(getPrimaryText());
		initialized = true;

		// Order matters: applyThemeColors runs last and its texts replace the ones set here.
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
