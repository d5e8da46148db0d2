/*
 * Informational page about contacts that always shows and requests no permission. Its
 * call-to-action and the back key both run onContinue. onContinue hides the content, tells
 * pagesCommunicator (when set) that the page was hidden and pops the activity's back stack.
 */
package com.calldorado.optin.pages;

import android.os.Bundle;
import android.view.View;

import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class InfoContactsPage extends BaseInfoPage {
	public static final String TAG = InfoContactsPage.class.getSimpleName();

	/**
	 * Set by setBinding only when the inflated layout is a PageGenericBinding. The page's methods
	 * assume it is non-null.
	 */
	private PageGenericBinding binding;

	public static InfoContactsPage newInstance() {

		Bundle args = new Bundle();

		InfoContactsPage fragment = new InfoContactsPage();
		fragment.setArguments(args);
		return fragment;
	}

	private void onContinue() {
		setContentVisibility(View.INVISIBLE);


		// pagesCommunicator comes from BaseInfoPage and may be null, in which case only the back
		// stack is popped.
		if (pagesCommunicator != null) {
			pagesCommunicator.onPageHidden();
		}

		getOptinActivity().popBackStack();
	}

	private void setThemeImage() {
		binding.themeImage.setImageResource(R.drawable.optin_theme_image_contacts);

	}

	private void setTexts() {
		binding.bodyContent.setText(getString(R.string.optin_theme_body_contacts));
		binding.textView2.setText(getString(R.string.optin_theme_title_contacts));
		binding.headerText.setText(PreferencesManager.getInstance(getContext()).getHeaderTextContacts());
	}

	/**
	 * Hides or shows image, CTA, body and title together.
	 */
	private void setContentVisibility(final int visibility) {
		binding.themeImage.setVisibility(visibility);
		binding.themeCta.setVisibility(visibility);
		binding.bodyContent.setVisibility(visibility);
		binding.textView2.setVisibility(visibility);
	}

	public void applyThemeColors() {
		binding.headerText.setTextColor(Utils.getHeaderColors(getContext()).get(0));

		final int colorOnSurface = Utils.getBodyTextColor(getContext());
		binding.textView2.setTextColor(colorOnSurface);
		binding.bodyContent.setTextColor(colorOnSurface);
		binding.themeCta.setTextColor(Utils.getCtaTextColor(getContext()));

		binding.textView2.setText(Utils.getContactsTitle(getContext()));
		binding.bodyContent.setText(Utils.getContactsBody(getContext()));
		binding.themeCta.setText(Utils.getContactsCta(getContext()));
		binding.headerText.setText(Utils.getContactsHeader(getContext()));
	}

	@Override
	public boolean handleBack() {
		// Back behaves like tapping continue, and the method always returns false.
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
		binding.themeCta.setOnClickListener(view -> onContinue());
		// This header text is replaced by setTexts and then applyThemeColors, which run next.
		// initialized marks that setup has happened.
		binding.headerText.setText(getPrimaryText());
		initialized = true;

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
