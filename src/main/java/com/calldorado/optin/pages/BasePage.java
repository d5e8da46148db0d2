/*
 * Base fragment for one step of the optin flow. onCreateView inflates the page layout through data
 * binding and passes the binding to the subclass via setBinding. onViewCreated then runs
 * setupLayout, progress-bar setup, image scaling and button styling, in that order. The host
 * activity is injected with setOptinActivity, and preferences, stats and permission checks all
 * read through that reference. Subclasses decide visibility with shouldShow, handle back with
 * handleBack and identify themselves with getPageName, which isNeverAskAgain matches against fixed
 * page names. Only PageWelcomeBinding and PageGenericBinding are recognised as layouts.
 */
package com.calldorado.optin.pages;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.calldorado.optin.databinding.PageWelcomeBinding;
import com.calldorado.optin.progressbar.StateProgressBar;

import androidx.core.content.ContextCompat;

public abstract class BasePage extends Fragment {
	private static final String TAG = BasePage.class.getSimpleName();

	/**
	 * Zero-based index of this page and number of pages in the flow. Both stay 0 until setProgress
	 * runs, and setupProgressBar uses them as indexes into StateProgressBar.StateNumber.
	 */
	private int currentPage = 0;
	private int totalPages = 0;

	protected boolean completed = false;
	protected boolean initialized = false;
	protected boolean layoutPending = false;

	/**
	 * Typed as Object because it may hold either generated binding. A non-null value makes later
	 * onCreateView calls reuse the same root view.
	 */
	private Object binding;
	private OptinActivity optinActivity;

	protected abstract void setupLayout(View layout);


	protected void setImageScaleType() {
		if (binding instanceof PageWelcomeBinding) {
			((PageWelcomeBinding) binding).themeImage.setScaleType(getPreferences().getOptinImageScaleType());
		} else if (binding instanceof PageGenericBinding) {
			((PageGenericBinding) binding).themeImage.setScaleType(getPreferences().getOptinImageScaleType());
		}
	}

	protected abstract int getLayoutId();

	protected void setupProgressBar() {
		Log.d(TAG, "setupProgressBar: " + currentPage + " out of " + totalPages + ", binding = " + binding);
		StateProgressBar stateProgressBar = null;
		if (binding instanceof PageWelcomeBinding) {
			stateProgressBar = ((PageWelcomeBinding) binding).progressBar;
		} else if (binding instanceof PageGenericBinding) {
			stateProgressBar = ((PageGenericBinding) binding).progressBar;
		}

		// Nothing is styled when the binding is neither known type, including before inflation.
		if (stateProgressBar == null) return;

		stateProgressBar.setStateNumberForegroundColor(Color.parseColor(Utils.getProgressNumberColor(getContext())));
		stateProgressBar.setForegroundColor(Color.parseColor(Utils.getProgressForegroundColor(getContext())));
		stateProgressBar.setBackgroundColor(Color.parseColor(Utils.getProgressBackgroundColor(getContext())));

		// The maximum is the enum constant at index totalPages - 1, so with 3 pages it is
		// values()[2]. With 0 pages index 0 is used, keeping the lookup in range.
		if (totalPages == 0) {
			stateProgressBar.setMaxStateNumber(
					StateProgressBar.StateNumber.values()[totalPages]);
		} else {
			stateProgressBar.setMaxStateNumber(
					StateProgressBar.StateNumber.values()[totalPages - 1]);
		}

		// currentPage indexes the same enum directly, so page 1 of 3 gives values()[1].
		stateProgressBar.setCurrentStateNumber(
				StateProgressBar.StateNumber.values()[currentPage]);
		stateProgressBar.enableAnimation(true);
		stateProgressBar.setAnimationDuration(500);

		//Don't show progressbar if there's only one page
		if (stateProgressBar.getMaxStateNumber() < 2) {
			stateProgressBar.setVisibility(View.GONE);
		}
	}

	protected boolean isActivityReady() {
		return Utils.isFirstOpen(optinActivity);
	}


	public abstract boolean handleBack();

	public abstract boolean shouldShow(OptinActivity optinActivity);

	public abstract String getPageName();

	protected abstract void setBinding(Object binding);

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
	}


	protected OptinActivity getOptinActivity() {
		return optinActivity;
	}

	/**
	 * The preferences instance is looked up from the injected activity, so setOptinActivity must
	 * have run first.
	 */
	protected PreferencesManager getPreferences() {
		return PreferencesManager.getInstance(getOptinActivity());
	}

	public int getTotalPages() {
		return totalPages;
	}

	protected boolean isPermissionGranted(String permission) {
		// When READ_CALL_LOG is not declared in the manifest it counts as granted. Every other
		// case goes to the runtime check, where 0 is PackageManager.PERMISSION_GRANTED.
		if (permission.equals("android.permission.READ_CALL_LOG")) {
			if (!Utils.hasManifestPermission(getOptinActivity(), "android.permission.READ_CALL_LOG")) {
				return true;
			}
		}
		return ContextCompat.checkSelfPermission(getOptinActivity(), permission) == 0;
	}

	/**
	 * Returns true only if the page's own flag says the request was shown, the permission is still
	 * not granted and there is no rationale. For example, WelcomePage with the request flagged,
	 * permission denied and no rationale gives true. ChinesePage and OverlayPage keep the
	 * rationale false, and any other page name leaves shouldShow false, so the result is false.
	 */
	protected boolean isNeverAskAgain(String pageName, String permissionName) {
		boolean shouldShow = false;
		boolean permissionRationale = false;
		switch (pageName) {
			case "WelcomePage":
				permissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), permissionName);
				shouldShow = getPreferences().isOptinWelcomeRequested();
				break;

			case "ChinesePage":
				permissionRationale = false;
				shouldShow = !getPreferences().isOptinCtaChineseFirst();
				break;

			case "LocationPage":
				permissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), permissionName);
				shouldShow = getPreferences().isLocationPageShown();
				break;

			case "OverlayPage":
				shouldShow = getPreferences().isOptinOverlayRequested();
				break;
		}

		Log.d(TAG, "isNeverAskAgain: shown: " + shouldShow + "\n" +
				isPermissionGranted(permissionName) + "\n" + permissionRationale);
		return shouldShow && !isPermissionGranted(permissionName) && !permissionRationale;
	}


	public void setOptinActivity(OptinActivity optinActivity) {
		this.optinActivity = optinActivity;
	}

	public void setProgress(int currentPage, int totalPages) {
		this.currentPage = currentPage;
		this.totalPages = totalPages;
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {
		Log.d(TAG, "layoutCreated() for " + getPageName());

		// A binding kept from an earlier call is reused, and anything that is not a
		// PageGenericBinding is treated as a PageWelcomeBinding.
		if (binding != null) {
			if (binding instanceof PageGenericBinding) {
				return ((PageGenericBinding) binding).getRoot();
			} else {
				return ((PageWelcomeBinding) binding).getRoot();
			}
		}

		View v = null;
		// A layout id of -1 means no binding is made and a null view is returned.
		if (getLayoutId() != -1) {
			binding = DataBindingUtil.inflate(inflater, getLayoutId(),
					container, false);

			if (binding instanceof PageGenericBinding) {
				v = ((PageGenericBinding) binding).getRoot();
			} else if (binding instanceof PageWelcomeBinding) {
				v = ((PageWelcomeBinding) binding).getRoot();
			}
			setBinding(binding);
		}
		layoutPending = false;

		return v;
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		Log.d(TAG, "onHiddenChanged: hidden=" + hidden + " for " + getPageName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The binding is already set by onCreateView here. setupLayout comes first so subclasses
		// fill their views before the shared styling.
		setupLayout(view);
		setupProgressBar();
		setImageScaleType();
		applyButtonBackground();
	}

	public boolean isCompleted() {
		return completed;
	}

	protected String getPrimaryText() {
		return Utils.getOptinHeader(optinActivity);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		Log.d(TAG, "setMenuVisibility: visible=" + menuVisible + " for " + getPageName());
	}

	/**
	 * permissionStatus is used as an ordinal of OptinCallback.Status and must be within its range.
	 * Nothing is sent when no callback is registered.
	 */
	protected void notifyStatus(String permissionName, int permissionStatus) {
		if (OptinApi.callback != null) {
			OptinApi.callback.onPermissionResult(permissionName, OptinCallback.Status.values()[permissionStatus]);
		}
	}

	/**
	 * Sent through the host activity only when it is set, has stats enabled and isActivityReady
	 * holds.
	 */
	public void trackEvent(String event) {
		if (getOptinActivity() != null && getOptinActivity().isStatsEnabled() && isActivityReady()) {
			getOptinActivity().sendStat(event);

		}
	}

	/**
	 * Unlike trackEvent, this skips the isActivityReady check and sends through the library's
	 * static sendStat.
	 */
	public void sendCalldoradoEvent(String calldoradoEvent) {
		if (getOptinActivity() != null && getOptinActivity().isStatsEnabled()) {
			Calldorado.sendStat(getOptinActivity(), calldoradoEvent);
		}
	}

	/**
	 * Any exception is caught and the button keeps its background. This includes the
	 * NullPointerException raised when no binding exists yet.
	 */
	protected void applyButtonBackground() {
		try {
			final Button ctaButton;
			if (binding instanceof PageGenericBinding) {
				ctaButton = ((PageGenericBinding) binding).themeCta;
			} else {
				ctaButton = ((PageWelcomeBinding) binding).content5Button;
			}

			if (ctaButton != null && getOptinActivity() != null) {
				ctaButton.setBackground(getOptinActivity().getResources()
						.getDrawable(R.drawable.shape_soft_corner));
			}
		} catch (Exception e) {
		}
	}
}
