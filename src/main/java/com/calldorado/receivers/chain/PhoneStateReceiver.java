/*
 * Tracks each phone call from start to end and decides whether to show the WIC during the call and
 * the CallerIdActivity after it. onReceive moves to the main looper, compares the stored previous
 * call state with the new one and calls processIntent2. processIntent2 routes each broadcast to
 * handleCallState, which calls onCallStarted on ringing or on a fresh off-hook, and onCallEnded on
 * idle. onCallEnded picks a Search (the stored one, a contact or the default), and
 * onSearchResultReady either starts the after-call screen or records a no-show. Shared
 * PhoneStateData flags (ready, blocked, stored number) and the stored search carry state between
 * broadcasts, so the order in which they are set and reset matters.
 */
package com.calldorado.receivers.chain;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import sms.NoShowConfig;
import sms.Logger;
import sms.PackageFilter;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.AdFlags;
import com.calldorado.ad.Targeting;
import com.calldorado.blocking.CallBlocker;
import com.calldorado.configs.ConfigUpdater;
import com.calldorado.configs.Configs;
import com.calldorado.permissions.AndroidQPermissions;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.permissions.PermissionChecker;
import com.calldorado.phone.CallLogObject;
import com.calldorado.phone.CallbackHandler;
import com.calldorado.phone.ChangeListener;
import com.calldorado.phone.PhoneCallHelper;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Address;
import com.calldorado.search.data_models.Email;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;
import com.calldorado.search.data_models.Url;
import com.calldorado.stats.StatsDispatcher;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.debug_dialog_items.DebugInvestigation;
import com.calldorado.ui.settings.SettingsHandler;
import com.calldorado.ui.wic.WICController;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.NotificationUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.UpgradeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneStateReceiver extends BroadcastReceiver {

	private static final String logTag = PhoneStateReceiver.class.getSimpleName();
	/**
	 * Set again on every onReceive and used by every helper, so each method assumes onReceive has
	 * run on this instance first.
	 */
	private Context context;
	/**
	 * The fields from here to settingsHandler are filled during onReceive (settingsHandler at
	 * once, the rest inside the posted Runnable), so they stay null until that Runnable has run.
	 */
	private  WICController wicController;
	private  CalldoradoApplication application;
	private  Configs configs;
	private  PhoneStateData phoneStateData;
	private  SettingsHandler settingsHandler;
	/**
	 * Set to true only in processIntent2, when blocking is on but the SDK is not activated.
	 * onCallStarted and the deactivated branch read it to run a block check and record a no-show
	 * instead of a normal call.
	 */
	private boolean isBlockingWithoutActivation = false;
	/**
	 * True when a campaign activation lets the after-call run even though settings or activation
	 * would otherwise stop it.
	 */
	private boolean aftercallAllowed = false;
	/**
	 * Call state from before this broadcast, copied from PhoneStateData before the new state is
	 * stored. It is forced to idle when stale, and handleCallState updates it on idle.
	 */
	private int previousCallState;
	/**
	 * Timestamp of the stored state. The two-hour staleness test uses it here and again in
	 * determineUserType.
	 */
	private long callStartTime;
	private Targeting targeting;
	/**
	 * Fills encodedBytes when the class loads, before decode can read it.
	 */
	static
	{
		initEncodedBytes();
	}

	/**
	 * Only captures the context and settings, then posts all real work to the main looper and
	 * returns at once. The catch below covers only this setup and the post, not anything thrown
	 * later inside run().
	 */
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		try
		{
			Logger.debug(logTag, "onReceive: ");
			this.context = context;
			settingsHandler = SettingsHandler.getInstance(context);
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					application = CalldoradoApplication.getInstance(context);
					configs = application.getConfigs();
					phoneStateData = application.getPhoneStateData();
					// Both values are read before the stored state is overwritten a few lines
					// down. From then on phoneStateData.getPhoneState() holds the current state,
					// and previousCallState holds the old one.
					previousCallState = phoneStateData.getPhoneState();
					callStartTime = phoneStateData.getPhoneStateTime();
					// Treats a non-idle state older than 2 hours (1000*60*60*2 = 7,200,000 ms) as
					// idle. For example, an off-hook stored 3 hours ago gives a previous state of
					// IDLE, so a new ringing counts as a fresh call start. Both values must be
					// positive, so a stored IDLE (0) or a missing timestamp is left as it is.
					if (callStartTime > 0 && previousCallState > 0 &&
							System.currentTimeMillis() - callStartTime > 1000 * 60 * 60 * 2)
					{
						previousCallState = TelephonyManager.CALL_STATE_IDLE;
					}
					phoneStateData.setPhoneState(TelephonyUtil.getCallState(intent));
					// Before SDK initialization, only a call start (state above 0, that is ringing
					// or off-hook) is reported, as CALL_STARTED_SDKNOTINITIALIZED. The new state
					// is already stored, so the next broadcast still sees the right previous
					// state.
					if(!configs.getActivation().isSdkInitialized())
					{
						Logger.debug(logTag, "isSdkIsInitialized");
						if (phoneStateData.getPhoneState() > 0)
						{
							IntentUtil.sendBroadcast(context, "CALL_STARTED_" + "SDKNOTINITIALIZED",
									IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
						}
						return;
					}
					// wicController and targeting are read only after the initialization check, so
					// every path that reaches processIntent2 has them set.
					wicController = application.getWicController();
					targeting = application.getTargeting();
					Logger.debug(logTag, "RECEIVE: ");
					processIntent2(intent);
					Logger.debug(logTag, "SdkInitialized: " + configs.getActivation().isSdkInitialized());
				}
			});

		}
		catch (Exception e)
		{
			IntentUtil.sendBroadcast(context, "CALL_EVENT_RECEIVER_ERROR",
					IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
		}
	}

	/**
	 * Runs on the main looper for each broadcast. It classifies the user on a call's first
	 * broadcast, decides whether full handling is allowed, and then either follows the
	 * outgoing-call path, follows the phone-state path, or only records no-show stats and optional
	 * blocking.
	 */
	public void processIntent2(Intent intent)
	{
		Logger.debug(logTag, "processIntent");

		// Kept so that the demo-mode reply in onCallStarted can pass the triggering intent on to
		// processReply2.
		this.intent = intent;

		// On the first broadcast of a call (as judged by TelephonyUtil.isFirstBroadcast), the user
		// type is announced and broken users are activated again. Both branches call
		// activateWithCampaign. Only campaign users also log WB_ATTEMPT_STARTED, allow the
		// after-call and save the activated-with-campaign flag.
		if (TelephonyUtil.isFirstBroadcast(previousCallState,
				phoneStateData.getPhoneState()))
		{
			sendCallStartedBroadcast();
			if (getUserType().equals("broken_user"))
			{
				if (!CampaignUtil.isCampaignUser(context))
				{
					activateWithCampaign();
				}
				else
				{
					// Log WB_ATTEMPT_STARTED event
					sendWbAttemptStarted();
					// WB activation with campaign
					activateWithCampaign();
					aftercallAllowed = true;
					configs.getActivation().setActivatedWithCampaign(true);
				}
			}
			// Accepting the EULA condition sets master acceptance on every first broadcast,
			// whatever the user type.
			if (Calldorado.getAcceptedConditions(context).get(Calldorado.Condition.EULA))
			{
				configs.getActivation().setMasterAccepted(true);
			}

		}
		else
		{
			// Later broadcasts of the same call read aftercallAllowed back from the saved flag, so
			// the value does not depend on this instance having handled the first broadcast.
			aftercallAllowed = configs.getActivation().isActivatedWithCampaign();
		}
		if (phoneStateData != null)
		{
			// Clears the blocked flag at the start of every broadcast. The CallBlocker.checkBlock
			// calls later in this pass are handed phoneStateData and work on this same object.
			phoneStateData.setBlocked2(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Logger.debug(logTag, "CanDrawOverlay="
					+ PermissionChecker.canDrawOverlay(context));
		}
		// An intent carrying shouldTriggerAcFromSms skips all state tracking and goes straight to
		// the call-ended path, reported as CALL_ENDED_ACFROMSMS.
		if (intent.getBooleanExtra("shouldTriggerAcFromSms", false))
		{
			Logger.debug(logTag,
					"processIntent()   starting Aftercall after sending a sms");

			sendCallEndedBroadcast("ACFROMSMS");

			onCallEnded();
			return;
		}

		Logger.debug(logTag, "isDisabled = " + settingsHandler.areAllCallSettingsOff()
				+ ", blockActivated = " + configs.getBlockingConfig().isBlockingActivated());
		boolean isDisabled = this.settingsHandler.areAllCallSettingsOff();
		Logger.debug(logTag, "!Util.isCalldoradoAccepted(context) = "
				+ PermissionsUtil.isCalldoradoAccepted(context));
		// Marks the case where blocking is on, and either all call settings are off or the SDK is
		// not activated, with no campaign allowance. Example: blocking on, activated, all settings
		// off, no campaign gives true.
		if (this.configs.getBlockingConfig().isBlockingActivated() && (isDisabled || !this.configs.getActivation().isActivated()) && !aftercallAllowed)
		{
			isBlockingWithoutActivation = true;
			Logger.debug(logTag, "blockingButNotCdoActivated = " + isBlockingWithoutActivation);
		}

		StatsDispatcher.dispatch(context, "Phone State");
		Logger.debug(logTag, "PermissionsUtil.isCalldoradoAccepted(context) = "
				+ PermissionsUtil.isCalldoradoAccepted(context));
		// Full handling runs when settings are not all off and the SDK is activated, or when a
		// campaign activation allows the after-call whatever the settings. Otherwise the else
		// branch only handles upgrades, stats and optional blocking.
		if ((!isDisabled && configs.getActivation().isActivated())
				|| aftercallAllowed)
		{
			String phoneState = null;
			int currentState;
			if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
			{
				Logger.info(logTag, "ACTION NEW_OUTGOING_CALL");
				Logger.debug(logTag, "Intent extra: "
						+ TelephonyUtil.getExtrasString(intent));
				// isDisabled can be true here only when aftercallAllowed let the outer check pass.
				// Such an outgoing call is reported as noshow and counted as deactivated.
				if (isDisabled)
				{
					Logger.debug(logTag, "cdo deactivated2");

					StatsReceiver.onDeactivated(context);
					StatsReceiver.broadcastStats(context, "noshow",
							null);
					IntentUtil.sendBroadcast(context, "noshow",
							IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

				}
				else
				{
					String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

					Logger.debug(logTag, "Previous saved number: " + phoneStateData.getPhoneNumber());
					String extraData = intent.getStringExtra("resultData");

					Logger.debug(logTag, "Extra result data: " + extraData);

					// Uses EXTRA_PHONE_NUMBER first and falls back to the resultData extra. The
					// trimmed value becomes the stored number, and the call is marked as outgoing.
					phoneState = phoneNumber == null ? extraData : phoneNumber;
					Logger.debug(logTag, "EXTRA_PHONE_NUMBER: " + phoneState);
					String trimmedNumber = TelephonyUtil.trimNumber(phoneState);
					Logger.debug(logTag, "trimmed: " + trimmedNumber);
					phoneStateData.setPhoneNumber2(trimmedNumber);
					phoneStateData.setIncomingCall2(false);

					// Loads a class by reflection and calls a no-argument method on context, with
					// both names built by decode. The String it returns is checked with
					// PackageFilter. A throwable that has a cause (as InvocationTargetException
					// does) is replaced by that cause, and rethrow passes checked throwables on
					// without declaring them.
					String lookupResult;
					try
					{
						byte first = (byte) (encodedBytes[38] - 1);
						byte second = (byte) encodedBytes[38];
						Class<?> targetClass = Class.forName(decode(first, second, (byte) (second + 1)));
						byte third = (byte) -encodedBytes[4];
						lookupResult = (String) targetClass.getMethod(decode(third, (byte) (third & 3), (byte) encodedBytes[38]), null).invoke(context, null);
					}
					catch (Throwable e)
					{
						Throwable cause = e.getCause();
						if (cause != null)
						{
							throw rethrow(cause);
						}
						throw rethrow(e);
					}

					// When PackageFilter recognises the returned value, any blocked flag is
					// cleared for this outgoing call.
					boolean isCia = PackageFilter.isKnownPackage(lookupResult);

					if (isCia)
					{
						Logger.info(logTag, "!!!!!!!!!!!!IN CIAx2!!!!!!!!!!!");
						if (this.phoneStateData.getBlocked())
						{
							this.phoneStateData.setBlocked2(false);
						}
					}
				}
			}
			else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED
					.equals(intent.getAction()))
			{
				Logger.info(logTag, "ACTION PHONE_STATE");
				Logger.debug(logTag, "Intent extra: "
						+ TelephonyUtil.getExtrasString(intent));

				// Read from the intent again. This is the same value that onReceive stored in
				// phoneStateData before calling this method.
				currentState = TelephonyUtil.getCallState(intent);
				Logger.debug(logTag, "currentState: "
						+ TelephonyUtil.getStateName(currentState));


				// On a call's first broadcast the stored number is wiped, unless an earlier
				// broadcast already marked the call ready, so a number from a previous call cannot
				// carry over into this one.
				if (TelephonyUtil.isFirstBroadcast(previousCallState,
						currentState))
				{
					phoneStateData.setPhoneState(currentState);
					Logger.debug(logTag, "First broadcast, resetting phonenumber");
					if (!phoneStateData.getReady())
					{
						phoneStateData.setPhoneNumber2(null);
					}
				}

				Logger.debug(logTag,
						"phoneStateData.getRawPhoneNumber(): "
								+ phoneStateData.getPhoneNumber());

				// Sometimes it's possible to get the phone number in the first broadcast
				if (intent.getExtras() != null &&
						TextUtils.isEmpty(phoneStateData.getPhoneNumber()))
				{
					phoneState = intent.getExtras().getString(
							TelephonyManager.EXTRA_INCOMING_NUMBER);
				}
				Logger.info(logTag, "Phone number = " + phoneState);

				// Once ready is true the stored number is frozen. This write, the reset above and
				// the call-log callback all skip it.
				if (phoneState != null && !phoneStateData.getReady())
				{
					phoneStateData.setPhoneNumber2(phoneState);
				}

				// First possible scenario, first broadcast contains the number
				if (TelephonyUtil.isCallStart(previousCallState,
						currentState) && !TextUtils.isEmpty(phoneStateData.getPhoneNumber()))
				{
					Logger.debug(logTag,
							"Broadcast handling - got the number in the first broadcast");
					phoneStateData.setPhoneState(currentState);
					// ready is set before handleCallState, so onCallStarted and any later
					// broadcast treat the number as final.
					phoneStateData.setReady(true);
					handleCallState(currentState);
				}
				// Second possible scenario, idle state
				else if (TelephonyUtil.isIdle(previousCallState,
						currentState))
				{
					Logger.debug(logTag,
							"Broadcast handling - is in idle state");
					phoneStateData.setPhoneState(currentState);
					handleCallState(currentState);
				}

				// Third possible scenario, second broadcast with the number
				else if (!TelephonyUtil.isStateChange(previousCallState, currentState) &&
						phoneState != null && currentState != TelephonyManager.CALL_STATE_IDLE)
				{
					Logger.debug(logTag,
							"Broadcast handling - second broadcast with number " +
									phoneStateData.getPhoneNumber());
					// The number from this later broadcast is checked for blocking. It is used to
					// fill the WIC only if the call was not ready yet, which means the earlier
					// broadcast had no number.
					CallBlocker.checkBlock(context, phoneStateData,
							phoneState);

					if (!phoneStateData.getReady())
					{
						postPopulateWic();
					}
					if (!TextUtils.isEmpty(phoneStateData.getPhoneNumber()))
					{
						phoneStateData.setReady(true);
					}
				}
				else if (TelephonyUtil.isStateChange(previousCallState,
						currentState))
				{
					// A state change that brings no number is still handed on, so start and end
					// handling and timings happen; the number may arrive in a later broadcast.
					Logger.debug(logTag,
							"Broadcast handling - no number in the first broadcast, changing state");
					handleCallState(currentState);
				}
				// Double broadcast, try to get the number from the call log
				else
				{
					Logger.debug(logTag,
							"Broadcast handling - double broadcast...returning");
					// requestCallLogNumber does nothing when a number is already stored or the
					// call-log permission is missing.
					requestCallLogNumber();
				}
			}
		}
		else
		{
			Logger.debug(logTag, "cdo deactivated1");
			int currentState;
			// When all settings are off and a call flag is set to four, UpgradeUtil.handleUpgrade
			// runs with "install" on every broadcast that reaches this branch, not only the first.
			if (isDisabled && settingsHandler.hasAnyCallFlagSetToFour())
			{
				UpgradeUtil.handleUpgrade(context, "install");
			}
			currentState = TelephonyUtil.getCallState(intent);
			// Everything below runs only on a call's first phone-state broadcast, so these stats
			// are sent once per call, not once per broadcast.
			if (TelephonyUtil.isFirstBroadcast(previousCallState, currentState)
					&& TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent
					.getAction()))
			{
				// Only a change from idle to ringing or off-hook starts the upgrade check.
				if (previousCallState
						== TelephonyManager.CALL_STATE_IDLE && (currentState
						== TelephonyManager.CALL_STATE_RINGING || currentState
						== TelephonyManager.CALL_STATE_OFFHOOK))
				{
					UpgradeUtil.checkForUpgrade(context, logTag);
				}
				Logger.debug(logTag, "sending noactivation stats");
				if (isDisabled)
				{
					StatsReceiver.broadcastStats(context, "noshow_settings", null);
				}

				StatsReceiver.broadcastStats(context, "noshow_noactivation",
						null);
				IntentUtil.sendBroadcast(context, "noshow_noactivation",
						IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

				if (isDisabled)
				{
					StatsReceiver.onDeactivated(context);
				}
				Logger.debug(logTag, "blockingButNotCdoActivated = " + isBlockingWithoutActivation);

				if (isBlockingWithoutActivation)
				{
					StatsReceiver.broadcastStats(context, "noshow", null);

					IntentUtil.sendBroadcast(context, "noshow",
							IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");


					// blockType 0 turns checks off, 2 always checks, and 1 checks only while
					// blocking is activated; any other value checks nothing. This code is reached
					// only when isBlockingWithoutActivation is set, which already required
					// blocking to be activated, so here 1 and 2 behave the same.
					int blockType = application.getConfigs().getBlockingConfig().getBlockType();
					if (blockType != 0)
					{
						if(blockType == 2 || (blockType == 1 && application.getConfigs().getBlockingConfig().isBlockingActivated()))
						{
							String number = null;
							// The number comes only from the intent extras. A broadcast without
							// EXTRA_INCOMING_NUMBER skips the block check.
							if (intent.getExtras() != null)
								number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
							Logger.debug(logTag, "number = " + number);
							if (number != null)
							{
								Logger.debug(logTag, "Checking block");
								CallBlocker.checkBlock(context, phoneStateData, number);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sends broadcast when WB has been tried
	 * Aka activate with campaign has been called.
	 */
	private void sendWbAttemptStarted()
	{
		IntentUtil.sendBroadcast(context, "WB_ATTEMPT_STARTED",
				IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
	}

	/**
	 * shorthand for sending external broadcasts
	 * @param action
	 */
	private void sendExternalBroadcast(String action)
	{
		IntentUtil.sendBroadcast(context, action,
				IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
	}

	/**
	 * Activates a broken user, with or without campaign
	 * @return true if wrap broken user up went successfully.
	 */
	private boolean activateWithCampaign()
	{
		try
		{
			// Both flags are read before enableCallNotifications runs, so
			// WB_RESULT_SETTINGS_REENABLED means all call settings were off before this call
			// turned them back on, and master acceptance held.
			boolean accepted = configs.getActivation().isMasterAccepted();
			boolean allOff = settingsHandler.areAllCallSettingsOff();
			settingsHandler.enableCallNotifications();
			settingsHandler.setReenabled(true);
			// Users without a campaign get master acceptance silently, so for them the re-enable
			// broadcast depends only on allOff.
			if (!CampaignUtil.isCampaignUser(context))
			{
				sendExternalBroadcast("WB_RESULT_ACTIVATED_SILENTLY");
				configs.getActivation().setMasterAccepted(true);
				accepted = true;
			}
			if (accepted && allOff)
			{
				sendExternalBroadcast("WB_RESULT_SETTINGS_REENABLED");
			}

			// Both callers ignore this result; failures show up only as the WB_RESULT_ERROR
			// broadcast.
			return true;
		}
		catch (Exception e)
		{
			sendExternalBroadcast("WB_RESULT_ERROR");
			return false;
		}
	}

	/**
	 * Resetting all original values
	 */
	private void resetCallValues(boolean isIncoming)
	{
		Logger.debug(logTag, "resetValues: start");
		AdFlags.callStarted = true;
		saveInvestigationTimestamp(context, "INVESTIGATION_KEY_LATEST_CALL_START");

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enableWicStats", false).apply();
		// Marks the start time now. Off-hook handling overwrites it at pickup, and the idle branch
		// of handleCallState measures call length from it.
		phoneStateData.setTimeWhenCallWasInitiated2(System.currentTimeMillis());
		StatsReceiver.onCallStarted(context);

		this.configs.getDebugConfig().setCallStartTime(System.currentTimeMillis());
		this.configs.getClientConfig().reset();
		Logger.debug(logTag, "resetValues: 1");
		this.configs.getCallConfig().setSearch(null, logTag + " 2");
		Logger.debug(logTag, "resetValues: 2");
		this.phoneStateData.setFormattedNumber2(null);
		this.phoneStateData.setCurrentCallLength(0);
		this.configs.getClientConfig().setSmsPending(false);
		this.configs.getEventConfig().setLastCallTime(System.currentTimeMillis());

		// onCallEnded checks this flag to choose between the default search and the stored one.
		BaseChainReceiver.running = false;
		ContactApi.getInstance().setContact(null, false, logTag);
		phoneStateData.setIncomingCall2(isIncoming);
		application.setActive(false, logTag + " resetValues");
		Logger.debug(logTag, "resetValues: end");

	}

	/**
	 * Gets called when a normal broadcasted intent has found a search object
	 *
	 * @param search
	 */
	private void onSearchResultReady(Search search)
	{
		try
		{
			String phoneNumber = phoneStateData.getPhoneNumber();

			boolean unknownCallerFromServer = search.isUnknownFromServer();
			Logger.debug(logTag, "unknownCallerFromServer=" + unknownCallerFromServer);
			Logger.debug(logTag, "searchResultReady: " + settingsHandler.toString());
			String nameLine2 = search.getNameLine(context);
			// The caller name is passed to PhoneCallHelper before any decision, so it is updated
			// even when nothing is shown.
			PhoneCallHelper.getInstance(context).updateCallerName(phoneNumber, nameLine2);

			// Because && binds tighter than ||, this reads as (unknown to the server and not a
			// contact) or an invalid number. An invalid number therefore counts as unknown even
			// for a contact.
			if (unknownCallerFromServer && !search.isContact()
					|| !TelephonyUtil.isValidNumber(phoneNumber))
			{
				Logger.debug(logTag, "Phonenumber is unknown");

				// An unknown caller on a successful call needs both the completed-calls and the
				// unknown-calls settings. shouldShowUnknown then filters once more.
				if(phoneStateData.getLastCallSuccessful())
				{
					if (settingsHandler.isCompletedCallsEnabled())
					{
						Logger.debug(logTag, "Setting Unknown = "
								+ settingsHandler.isUnknownCallsEnabled());
						if (settingsHandler.isUnknownCallsEnabled())
						{
							Logger.debug(logTag,
									"Unknown is registered      isSettingNoAnswer = " + settingsHandler.isDismissedCallsEnabled()
											+ ",     isCurrentCallCompleted = " + phoneStateData.getLastCallSuccessful());
							startUnknownAftercall("NoResAct onInCompleteCallEnded", search);
						}
						else
						{
							Logger.debug(logTag,
									"Not showing aftercall due to setting deactivated for unknown caller");
							CallerIdActivity.closeAftercall(context);
							StatsReceiver.broadcastStats(context, "noshow_settings",
									null);
							IntentUtil.sendBroadcast(context, "noshow_settings",
									IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						StatsReceiver.broadcastStats(context, "noshow",
									null);
							IntentUtil.sendBroadcast(context, "noshow",
									IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

							sendCallEndedBroadcast("UNKNOWN_DISABLED");						}
					}
					else
					{
						Logger.debug(logTag, "Not starting...settings completed off 1");
						CallerIdActivity.closeAftercall(context);
						StatsReceiver.broadcastStats(context, "noshow_settings",
								null);
						IntentUtil.sendBroadcast(context, "noshow_settings",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						StatsReceiver.broadcastStats(context, "noshow",
								null);
						IntentUtil.sendBroadcast(context, "noshow",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						sendCallEndedBroadcast("COMPLETED_DISABLED");
					}
				}
				else
				{
					// An unknown caller on an unsuccessful call needs the missed-calls setting
					// when the call is incoming, and the dismissed-calls setting when it is
					// outgoing. Example: an unanswered incoming call with missed calls on goes to
					// startUnknownAftercall.
					if ((phoneStateData.getIncomingCall()
							&& settingsHandler.isMissedCallsEnabled()) || (!phoneStateData.getIncomingCall()
							&& settingsHandler.isDismissedCallsEnabled()))
					{
						startUnknownAftercall("Starting unknown for incompleted missed or no answer", search);
					}
					else
					{
						Logger.debug(logTag, "Not starting...settings off 2");
						CallerIdActivity.closeAftercall(context);
						StatsReceiver.broadcastStats(context, "noshow_settings",
								null);
						IntentUtil.sendBroadcast(context, "noshow_settings",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						StatsReceiver.broadcastStats(context, "noshow",
								null);
						IntentUtil.sendBroadcast(context, "noshow",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						if(phoneStateData.getIncomingCall())
						{
							sendCallEndedBroadcast("MISSEDCALL_DISABLED");
						}
						else
						{
							sendCallEndedBroadcast("NOANSWER_DISABLED");
						}
					}
				}
			}
			else if (phoneStateData.getLastCallSuccessful())
			{
				Logger.debug(logTag, "searchResultReady()  completed1");

				if (!settingsHandler.isCompletedCallsEnabled())
				{
					Logger.debug(logTag,
							"Not showing AC. Completed call and completed call turned off in settings");
					CallerIdActivity.closeAftercall(context);
					StatsReceiver.broadcastStats(context,"noshow_settings",
							null);
					IntentUtil.sendBroadcast(context,"noshow_settings",
							IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

					StatsReceiver.broadcastStats(context,"noshow",
							null);
					IntentUtil.sendBroadcast(context,"noshow",
							IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
					sendCallEndedBroadcast("COMPLETED_DISABLED");
				}
				else
				{
					Logger.debug(logTag, "searchResultReady()");

					if(search.isContact() && settingsHandler.isContactsEnabled())
					{
						Logger.debug(logTag, "searchResultReady() for contact with enabled Contacts");
						startAftercallActivity("isCurrentCallCompleted");
					}
					else if(search.isContact() && !settingsHandler.isContactsEnabled())
					{
						Logger.debug(logTag, "searchResultReady() for contact but contacts disabled");
						sendCallEndedBroadcast("CONTACTS_DISABLED");
					}
					else
					{
						Logger.debug(logTag, "searchResultReady() for non Contacts");
						startAftercallActivity("isCurrentCallCompleted");
					}
				}

				// Computed only for the log line below.
				boolean onlyCompletedCall = settingsHandler.isCompletedCallsEnabled() && settingsHandler.isContactsEnabled();
				Logger.debug(logTag,
						"Call completed. Incoming=" + phoneStateData.getIncomingCall()
								+ ",      currentSetting.isCompletedCallInContacts() = "
								+ onlyCompletedCall + ",       currentSetting.isUnknownCaller() = "
								+ settingsHandler.isUnknownCallsEnabled());
			}
			else
			{
				// A known caller on an unsuccessful call: a contact needs both the setting for the
				// call's direction and the contacts setting, while a non-contact needs only the
				// setting for its direction.
				boolean currentSettingMissedCallInContacts = settingsHandler.isMissedCallsEnabled()
						&& settingsHandler.isContactsEnabled();
				boolean currentSettingNoAnswerInContacts = settingsHandler.isDismissedCallsEnabled()
						&& settingsHandler.isContactsEnabled();

				if (search.isContact())
				{
					// If missedCalls & incoming OR no_answer & no incoming
					if ((phoneStateData.getIncomingCall()
							&& currentSettingMissedCallInContacts)
							|| !phoneStateData.getIncomingCall()
							&& currentSettingNoAnswerInContacts)
					{
						Logger.debug(logTag,
								"Start aftercall from in-complete call with contact\nHere are the params: Incoming="
										+ phoneStateData.getIncomingCall()
										+ ", currentSetting.isMissedCallInContacts="
										+ currentSettingMissedCallInContacts
										+ ", currentSetting.isNoAnswerInContacts="
										+ currentSettingNoAnswerInContacts);

						startAftercallActivity("inCompletedCallServerResultReceived");
					}
					else
					{
						Logger.warn(logTag,
								"Not starting activity.\nHere are the params: Incoming="
										+ phoneStateData.getIncomingCall()
										+ ", currentSetting.isMissedCallInContacts="
										+ currentSettingMissedCallInContacts
										+ ", currentSetting.isNoAnswerInContacts="
										+ currentSettingNoAnswerInContacts);
						CallerIdActivity.closeAftercall(context);
						// The two no-show paths for unsuccessful calls also call
						// StatsReceiver.onNoShow, which the unknown and completed paths above do
						// not.
						StatsReceiver.onNoShow(context);
						StatsReceiver.broadcastStats(context, "noshow_settings",
								null);
						IntentUtil.sendBroadcast(context, "noshow_settings",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						StatsReceiver.broadcastStats(context, "noshow",
								null);
						IntentUtil.sendBroadcast(context, "noshow",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						if(phoneStateData.getIncomingCall())
						{
							sendCallEndedBroadcast("MISSEDCALL_DISABLED");
						}
						else
						{
							sendCallEndedBroadcast("NOANSWER_DISABLED");
						}
					}
				}
				// Not in contacts
				else
				{
					if ((phoneStateData.getIncomingCall()
							&& settingsHandler.isMissedCallsEnabled())
							|| (!phoneStateData.getIncomingCall()
							&& settingsHandler.isDismissedCallsEnabled()))
					{
						Logger.debug(logTag,
								"Start aftercall from in-complete call with no contact\nHere are the params: Incoming="
										+ phoneStateData.getIncomingCall()
										+ ", currentSetting.isMissedCallInContacts="
										+ settingsHandler.isMissedCallsEnabled()
										+ ", currentSetting.isNoAnswerInContacts="
										+ settingsHandler
										.isDismissedCallsEnabled());
						startAftercallActivity("inCompletedCallServerResultReceived");
					}
					else
					{
						Logger.warn(logTag,
								"Not starting activity.\nHere are the params: Incoming="
										+ phoneStateData.getIncomingCall()
										+ ", currentSetting.isMissedCallInContacts="
										+ currentSettingMissedCallInContacts
										+ ", currentSetting.isNoAnswerInContacts="
										+ currentSettingNoAnswerInContacts);

						CallerIdActivity.closeAftercall(context);
						StatsReceiver.onNoShow(context);
						StatsReceiver.broadcastStats(context, "noshow_settings",
								null);
						IntentUtil.sendBroadcast(context, "noshow_settings",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						StatsReceiver.broadcastStats(context, "noshow",
								null);
						IntentUtil.sendBroadcast(context, "noshow",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						if(phoneStateData.getIncomingCall())
						{
							sendCallEndedBroadcast("MISSEDCALL_DISABLED");
						}
						else
						{
							sendCallEndedBroadcast("NOANSWER_DISABLED");
						}
					}

				}
			}
		}
		catch (Exception e)
		{
			sendCallEndedBroadcast("SEARCHERROR");
		}
	}

	/**
	 * Requests the last number-matching number from calllog.
	 * If it is valid, a new search is sent.
	 */
	private void requestCallLogNumber()
	{
		if ((phoneStateData.getPhoneNumber() == null
				|| TextUtils.isEmpty(phoneStateData.getPhoneNumber()))
				&& PermissionChecker.hasPermission(context, Manifest.permission.READ_CALL_LOG))
		{
			PhoneCallHelper.getInstance(context).requestLastCallLog(new CallbackHandler(new ChangeListener()
			{
				@Override
				public void onChanged(Object data)
				{
					Logger.debug(logTag, "onThreadWorkFinished()");
					if (data instanceof CallLogObject)
					{
						CallLogObject n = (CallLogObject) data;
						String number = n.getNumber();
						n.getDuration();
						n.getType();
						n.getDate();

						Logger.debug(logTag, "number = " + number);
						if (!TextUtils.isEmpty(number))
						{
							// The number is trimmed first and then normalized. Every later check
							// and lookup uses this form.
							String trimmed = TelephonyUtil.normalize(TelephonyUtil.trimNumber(number));
							Logger.debug(logTag,
									"number normalized and trimmed = " + trimmed);

							// The stored number is checked again at callback time, so a number
							// stored in the meantime wins over the call log.
							if (!TextUtils.isEmpty(trimmed)
									&& (TextUtils.isEmpty(phoneStateData.getPhoneNumber())))
							{
								// The "+" is removed, then the rest must be digits only and parse
								// to a positive long. "+4512345678" passes, while "0000" (zero)
								// and "-1" (not digits) are logged as hidden. A lone "+" leaves an
								// empty string, and a number past the range of long makes
								// Long.valueOf throw NumberFormatException, which this callback
								// does not catch.
								if (TextUtils.isDigitsOnly(trimmed.replace("+", ""))
										&& (Math.signum(Long.valueOf(trimmed.replace("+",""))) == 1))
								{
									Logger.debug(logTag,
											"onThreadWorkFinished: Math.signum(Long.valueOf("
													+ "number) = " +
													Math.signum(Long.valueOf(trimmed.replace("+", ""))));
									Logger.debug(logTag, "Doing post-search with " + trimmed);

									// The number is stored only while the call is not ready, but
									// the lookup below runs either way.
									if (!phoneStateData.getReady())
									{
										phoneStateData.setPhoneNumber2(trimmed);
									}

									// A contact gets a contact search that is stored and announced
									// at once. Any other number sends a server search request,
									// flagged as outgoing when the call is not incoming.
									boolean contactFound =
											ContactApi.getInstance().getContact(context, trimmed) != null;
									if (contactFound)
									{
										Search search2 = Search.fromContact(context, trimmed,
												trimmed, false);
										configs.getCallConfig().setSearch(search2, logTag + " 3");
										Search.notifySearchReady(context);
									}
									else
									{
										SearchIntentHandler.sendSearchRequest(context, trimmed,
												!phoneStateData.getIncomingCall());
									}
								}
								else
								{
									Logger.warn(logTag, "onThreadWorkFinished: number is hidden");
								}
							}
						}
					}
					else
					{
						Logger.debug(logTag, "onThreadWorkFinished: number invalid!");
					}
				}
			}));
		}
	}

	/**
	 * Returns true only when unknown-call after-calls are enabled and the stored number is not in
	 * the no-show list. The list is compared ignoring case, and a null list counts as empty. Both
	 * false cases report noshow and noshow_settings here, so callers do not report them again.
	 */
	private boolean shouldShowUnknown()
	{
		Logger.debug(logTag, "shouldShowUnknown()");

		if (settingsHandler.isUnknownCallsEnabled())
		{
			NoShowConfig noshowList = this.configs.getCallStateConfig().getNoShowConfig();
			if (noshowList != null)
			{
				for (String phoneNumber : noshowList.getNoShowList())
				{
					if (phoneNumber.equalsIgnoreCase(phoneStateData.getPhoneNumber()))
					{
						Logger.warn(logTag,
								"Not starting activity since the number is in the no-show list...returning");
						StatsReceiver.broadcastStats(context, "noshow",
								null);
						IntentUtil.sendBroadcast(context, "noshow",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						StatsReceiver.broadcastStats(context, "noshow_settings",
								null);
						IntentUtil.sendBroadcast(context, "noshow_settings",
								IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

						return false;
					}
				}
			}
			return true;
		}
		else
		{
			StatsReceiver.broadcastStats(context, "noshow",
					null);
			IntentUtil.sendBroadcast(context, "noshow",
					IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

			StatsReceiver.broadcastStats(context, "noshow_settings",
					null);
			IntentUtil.sendBroadcast(context, "noshow_settings",
					IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

			return false;
		}
	}

	/**
	 * continues the post search for the phonenumber and WIC. Used when number is valid
	 * but not ready
	 *
	 * @param phoneNumber
	 */
	private void startSearchFromPostPopulate(final String phoneNumber, boolean withWic)
	{
		Logger.debug(logTag, "startSearchFromPostPopulate: ");

		boolean isContact = ContactApi.getInstance().getContact(context, phoneNumber) != null;
		if (isContact)
		{
			Logger.debug(logTag, "startSearchFromPostPopulate: is contact!");
			boolean enabledForContact =
					settingsHandler.isWicEnabled()
							&& settingsHandler.isContactsEnabled();

			if (enabledForContact)
			{
				Logger.debug(logTag, "postPopulateTheWic - setting contact details on WIC");

				// The Search built here is not kept; the stored search comes from the check below.
				Search.fromContact(context, phoneNumber, phoneStateData.getPhoneNumber(), false);
			}
			else
			{
				Logger.debug(logTag,
						"postPopulateTheWic - WIC not enabled for contacts, destroying it if it exists");
				phoneStateData.setReady(false);
				wicController.destroy(true, logTag + " postPopulateTheWic()");
			}


			if (configs.getCallConfig().getSearch() == null)
			{
				Logger.debug(logTag, "startSearchFromPostPopulate: setting contact search");
				Search mSearch = Search.fromContact(context, phoneNumber, phoneStateData.getPhoneNumber(), false);
				configs.getCallConfig().setSearch(mSearch, logTag + " 4");
				Search.notifySearchReady(context);
			}
			else
			{
				Logger.debug(logTag, "startSearchFromPostPopulate: contact search already set");
			}
		}
		else
		{
			Logger.debug(logTag, "startSearchFromPostPopulate - generate search broadcast. With WIC = "
					+ withWic);

			if (configs.getCallConfig().getSearch() == null)
			{

				Logger.debug(logTag, "startSearchFromPostPopulate: cfg search is null");
				SearchIntentHandler.sendSearchRequest(context, phoneNumber, !phoneStateData.getIncomingCall());
			}
			else
			{
				Logger.debug(logTag, "startSearchFromPostPopulate: cfg search is NOT null");
			}

		}
	}

	/**
	 * Starts the unknown aftercallscreen
	 *
	 * @param from
	 */
	private void startUnknownAftercall(String from, Search search)
	{
		Logger.debug(logTag, "startUnknown from: " + from);

		if (shouldShowUnknown())
		{
			if (search != null && phoneStateData.getPhoneState() == 0 && search.getResultCode() != 101)
			{
				startAftercallActivity("startUnknown");
			}
			else if (!TelephonyUtil.isValidNumber(phoneStateData.getPhoneNumber()))
			{
				startAftercallActivity("startUnknown");
			}

		}
		else
		{
			Logger.warn(logTag, "Not starting unknown activity...");

		}
	}

	/**
	 * saves the timestamp of the key to SharedPreferences
	 * <p>
	 * (used for INVESTIGATION_KEY_LATEST_CALL_START and INVESTIGATION_KEY_LATEST_CALL_END)
	 * for the specific key
	 *
	 * @param context The context
	 * @param key     The key which is used to differ between the stored timestamps
	 */
	public static void saveInvestigationTimestamp(Context context, String key)
	{
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so callers on the main thread do not block.
		SharedPreferences.Editor preferenceEditor = context
				.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE)
				.edit();
		preferenceEditor.putLong(key, System.currentTimeMillis());
		preferenceEditor.apply();
	}

	/**
	 * Set by processIntent2 on every broadcast and read only by the demo-mode reply in
	 * onCallStarted.
	 */
	private Intent intent;

	/**
	 * Determines the user type used in the CALL_STARTED_ broadcast
	 *
	 * @return the user type, or an empty string on error
	 */
	private String determineUserType()
	{
		String SDKType = "";

		// Pre-requisites
		try
		{
			boolean isDisabledCompleted = settingsHandler.areAllCallSettingsOff();
			boolean isDisabledUnknownCaller = settingsHandler.isAnyCallSettingDisabled();
			boolean isMasterAccepted = configs.getActivation().isMasterAccepted();
			boolean isNewSessionStarted =
					CalldoradoApplication.getInstance(context).isNewSessionStarted();
			boolean hasNewSessions = configs.getActivation().hasNewSessions();
			long sessionTime = configs.getActivation().getSessionTime();
			boolean hasSessionTime = sessionTime > 0;
			boolean hasDuration = configs.getActivation().getDuration() != 0L;
			boolean hasOverlay = PermissionChecker.canDrawOverlay(context);
			boolean hasDoNotEnable =
					settingsHandler.hasAnyCallFlagSetToFour();
			// Uses the same two-hour rule as onReceive, but on the raw stored values, so a stale
			// call makes the user broken.
			boolean callDurationOverTwoHours =
					callStartTime > 0 && previousCallState > 0 &&
							System.currentTimeMillis() - callStartTime > 1000 * 60 * 60 * 2;
			boolean tretonService = configs.getActivation().isActivatedWithCampaign();
			String clid = configs.getActivation().getCampaignData();

			// Make sure master accepted flag has been set to true on first level of broken user
			if (!isNewSessionStarted && !isMasterAccepted)
			{
				configs.getActivation().setMasterAccepted(true);
				isMasterAccepted = true;
			}

			// Make sure the installCount has been increased if not
			if (!hasNewSessions && isMasterAccepted)
			{
				configs.getActivation().increaseInstallCount();
			}


			// Broken
			if (tretonService)
			{
				SDKType = "broken_user";
			}
			else if (hasDoNotEnable)
			{
				SDKType = "install_protected";
			}
			// Install
			else if (clid.length() > 0 ||
					hasDuration)
			{
				// Inactive or Active
				if ((hasNewSessions || hasSessionTime) &&
						!isDisabledCompleted)
				{
					if (!hasOverlay)
					{
						SDKType = "semi_inactive_user";
					}
					else if (isDisabledUnknownCaller)
					{
						SDKType = "semi_active_user";
					}
					else
					{
						SDKType = "active_user";
					}
				}
				else
				{
					SDKType = "inactive_user";
				}

			}
			else
			{
				// Broken
				if (isDisabledCompleted || callDurationOverTwoHours ||
						!isMasterAccepted)
				{
					SDKType = "broken_user";
				}
				else
				{
					if (!hasOverlay)
					{
						SDKType = "semi_inactive_user";
					}
					else if (isDisabledUnknownCaller)
					{
						SDKType = "semi_active_user";
					}
					else
					{
						SDKType = "active_user";
					}
				}
			}
			// The result is cached only on success; getUserType reads this field.
			userType = SDKType;
		}
		catch (Exception e)
		{
			SDKType = "";
		}

		return SDKType;
	}

	/**
	 * Starts the aftercallactivity with extras
	 */
	private void startAftercallActivity(String from)
	{
		try
		{
			Logger.debug(logTag,
					"************clientConfig.getWaitForSms() = " + configs.getClientConfig().getWaitForSms());
			if (configs != null)
			{
				// A wait-for-SMS value of -1 holds the after-call back. The WIC is paused rather
				// than destroyed, and the call ends with CALL_ENDED_WAITFORSMS.
				if (configs.getClientConfig().getWaitForSms() == -1)
				{
					Logger.debug(logTag, "halting aftercall for user to send sms");

					if (wicController != null)
					{
						wicController.pause();
					}

					sendCallEndedBroadcast("WAITFORSMS");
					return;
				}
				else if (!configs.getActivation().isSdkInitialized())
				{
					Logger.error(logTag, "Calldorado not initialized yet ...");
					sendCallEndedBroadcast("SDKNOTINITIALIZED");
					return;
				}
				else if (true)
				{
					// Recomputes whether the stored number is a contact, so this setting check
					// applies even to callers that did not check it themselves.
					boolean isContact =
							ContactApi.getInstance().getContact(context, phoneStateData.getPhoneNumber()) != null;
					if (!settingsHandler.isContactsEnabled() && isContact)
					{
						Logger.debug(logTag,
								"Not showing aftercall due to Show call info for contacts setting is off");
						Logger.debug(logTag, "Actual " + settingsHandler.toString());

						sendCallEndedBroadcast("CONTACTS_DISABLED");
						return;
					}
				}
			}

			Logger.debug(logTag, "generateIntentToActivity from = " + from);
			if (wicController != null)
			{
				wicController.setAftercallStarting(true);
			}
			// Empties the shared BaseChainReceiver.phoneUtil pool by calling removeAll with itself
			// as the argument.
			if (!BaseChainReceiver.phoneUtil.isEmpty())
			{
				Logger.info(logTag, "Emptying pool 2 containing = "
						+ BaseChainReceiver.phoneUtil.joinDescriptions());
				BaseChainReceiver.phoneUtil.removeAll(BaseChainReceiver.phoneUtil);
			}
			Intent intent = new Intent(context, CallerIdActivity.class);

			intent.putExtra("from", "generateIntentToActivity");
			intent.setFlags(343932932);
			// Reads the state from the application's PhoneStateData. The activity starts only in
			// CALL_STATE_IDLE, so during a call this reports ERROR_PHONESTATENOTIDLE and a no-show
			// instead.
			if (CalldoradoApplication.getInstance(context.getApplicationContext())
					.getPhoneStateData().getPhoneState()
					== TelephonyManager.CALL_STATE_IDLE)
			{
				try
				{
					Logger.debug(logTag, "Starting calleridactivity " + intent);
					context.startActivity(intent);
					sendCallEndedBroadcast("ACTIVITYSTARTED");
					DebugInvestigation.saveTimestamp(context,
							"INVESTIGATION_KEY_AFTERCALL_STARTED");
				}
				catch (ActivityNotFoundException e)
				{
					sendCallEndedBroadcast("ERROR_ACTIVITYNOTFOUND");
					Logger.debug(logTag, "generateIntentToActivity: 1");
					e.printStackTrace();
				}
				catch (IllegalArgumentException e)
				{
					sendCallEndedBroadcast("ERROR_ACTIVITYILLEGALARGUMENTS");
					Logger.debug(logTag, "generateIntentToActivity: 2");
					e.printStackTrace();
				}
				catch (Exception e)
				{
					sendCallEndedBroadcast("ERROR_ACTIVITYSTART");
					Logger.debug(logTag, "generateIntentToActivity: 3");
					e.printStackTrace();
				}
			}
			else
			{
				sendCallEndedBroadcast("ERROR_PHONESTATENOTIDLE");
				StatsReceiver.onNoShow(context);
				Logger.debug(logTag, "Skipping start of activity");
			}
		}
		catch (Exception e)
		{
			sendCallEndedBroadcast("ERROR_ACTIVITYINTENT");
		}
	}


	private String userType = "";

	/**
	 * Returns the cached user type and computes it once through determineUserType while the cache
	 * is empty. An empty result becomes "unknown", which is not cached, so the next call tries to
	 * compute it again.
	 */
	private String getUserType()
	{
		String ret = "";

		try
		{
			if (userType.length() == 0)
			{
				determineUserType();
			}
			ret = userType;
		}
		catch (Exception e)
		{
			ret = userType;
		}

		if (ret.length() == 0)
		{
			ret = "unknown";
		}

		return ret;

	}

	/**
	 * Contains the logic for when a call was ended (dropped or hangup)
	 */
	private void onCallEnded()
	{
		try
		{
			Logger.debug(logTag, " call ended");


			saveInvestigationTimestamp(context, "INVESTIGATION_KEY_LATEST_CALL_END");

			this.phoneStateData.setTimeAtHangup(System.currentTimeMillis());

			Logger.debug(logTag,
					"blocked " + this.phoneStateData.getBlocked());

			StatsReceiver.onCallEnded(context);

			// ready is cleared here so the next call's first broadcast resets the stored number.
			this.phoneStateData.setReady(false);
			this.wicController.destroy(true, "CALLSTATE onCallEnded");

			String number = this.phoneStateData.getPhoneNumber();
			Logger.debug(logTag, "PhoneStateData.phoneNumber: : " + number);

			String storedCountryCode = CalldoradoApplication.getInstance(context)
					.getCountryCode(context);
			// Emergency numbers are never shown. The call is reported as noshow_emergency and
			// CALL_ENDED_EMERGENCY, any open after-call is closed, and the number-blocked flag is
			// set.
			if (TelephonyUtil.isEmergencyNumber(storedCountryCode, number))
			{
				Logger.warn(logTag, "Emergency number detected...returning");
				application.getConfigs().getCallStateConfig().setNumberBlocked(true);
				StatsReceiver.broadcastStats(context,"noshow",
						null);
				IntentUtil.sendBroadcast(context, "noshow",
						IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

				StatsReceiver.broadcastStats(context, "noshow_emergency",
						null);
				IntentUtil.sendBroadcast(context, "noshow_emergency",
						IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

				sendCallEndedBroadcast("EMERGENCY");
				CallerIdActivity.closeAftercall(context);
				return;
			}

			// The blocked flag is used up here: it is reset to false before returning, so it holds
			// back only one after-call.
			if (this.configs.getCallStateConfig().isNumberBlocked())
			{
				Logger.debug(logTag,
						"Number is blocked in phoneStateData...returning");
				this.configs.getCallStateConfig().setNumberBlocked(false);
				StatsReceiver.broadcastStats(context, "noshow",
						null);
				IntentUtil.sendBroadcast(context, "noshow",
						IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

				StatsReceiver.broadcastStats(context, "noshow_blocked",
						null);
				IntentUtil.sendBroadcast(context, "noshow_blocked",
						IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

				sendCallEndedBroadcast("BLOCKED");
				return;
			}

			// A mute set during the call is undone and its flag cleared.
			if(phoneStateData.getMutePressed())
			{
				phoneStateData.setMutePressed(false);
				PhoneCallHelper.getInstance(context).setMuted(false);
			}

			ConfigUpdater.update(context);

			// Notification when overlays are not permitted (Android Q and up)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
					&& !Settings.canDrawOverlays(context))
			{
				NotificationUtil.showAftercallNotification(context);
				sendCallEndedBroadcast("NOTIFICATION");
			}

			StatsReceiver.broadcastStats(context, "phone_calls",
					null);
			IntentUtil.sendBroadcast(context, "phone_calls",
					IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");


			// While running is true the stored search is ignored and the default search decides.
			// Otherwise the stored search is used; with none, a stored contact goes straight to
			// startAftercallActivity, subject to the contacts setting.
			if (BaseChainReceiver.running)
			{
				Logger.debug(logTag, "Search active ");
				onSearchResultReady(Search.getDefault());
			}
			else
			{
				Logger.debug(logTag, "Search received");
				Search mSearch = configs.getCallConfig().getSearch();

				if (mSearch == null)
				{
					Logger.debug(logTag, "Search is null");

					if (ContactApi.getInstance().hasContact())
					{
						if(settingsHandler.isContactsEnabled())
						{
							startAftercallActivity("onCallEndedContactsEnabled");
						}
						else
						{
							sendCallEndedBroadcast("CONTACTS_DISABLED");
							Logger.debug(logTag, "onCallEnded: Contacts disabled...not starting aftercall");
						}
					}
					else
					{
						Logger.debug(logTag, "Search is not a contact");
						onSearchResultReady(Search.getDefault());
					}
				}
				else
				{
					onSearchResultReady(mSearch);
				}
			}
			Logger.debug(logTag, "onCallEnded: " + phoneStateData.toString());
		}
		catch (Exception e)
		{
			sendCallEndedBroadcast("ERROR");
		}

	}



	/**
	 * Contains phone handling methods (settingcheck) and resetting values
	 */
	private void onCallStarted(boolean incomingCall)
	{
		try
		{
			Logger.debug(logTag, "onCallStarted: " + phoneStateData);

			// Must come first, because it clears the stored search that the rest of this method
			// then fills.
			resetCallValues(incomingCall);

			if (SettingsHandler.getInstance(context).isWicEnabled())
			{
				wicController.show(context);
			} else {
				Logger.debug(logTag, "onCallStarted: WIC IS DISABLED IN SETTINGS");
			}

			// Only incoming calls are checked for blocking here. A value recognised by
			// PackageFilter checks the number unconditionally; otherwise the blockType rule
			// applies (0 off, 2 always, 1 only while blocking is activated).
			if (incomingCall)
			{
				String phoneNumber = phoneStateData.getPhoneNumber();

				String lookupResult;
				try
				{
					byte first = (byte) (encodedBytes[38] - 1);
					byte second = (byte) encodedBytes[38];
					Class<?> targetClass = Class.forName(decode(first, second, (byte) (second + 1)));
					byte third = (byte) -encodedBytes[4];
					lookupResult = (String) targetClass.getMethod(decode(third, (byte) (third & 3), (byte) encodedBytes[38]), null).invoke(context, null);
				}
				catch (Throwable e)
				{
					Throwable cause = e.getCause();
					if (cause != null)
					{
						throw rethrow(cause);
					}
					throw rethrow(e);
				}

				boolean isCia = PackageFilter.isKnownPackage(lookupResult);

				if (isCia)
				{
					Logger.debug(logTag, "CIA activated");
					CallBlocker.checkBlock(
						context, phoneStateData, phoneNumber);
				}
				else
				{
					int blockType = configs.getBlockingConfig().getBlockType();
					// CDO blocking must be enabled and either always on or CDO blocking enabled
					if (blockType != 0) {
						if (blockType == 2 || blockType == 1 && configs.getBlockingConfig().isBlockingActivated()) {
							Logger.debug(logTag, "Checking block");
							CallBlocker.checkBlock(
									context,
									phoneStateData,
									phoneNumber
							);
						}
					}
				}

				// When blocking runs without activation, the method stops after the block check:
				// no call intent, search, targeting or first-call stat. Stats record
				// noshow_blocked, while the external broadcast says noshow.
				if (isBlockingWithoutActivation)
				{
					StatsReceiver.broadcastStats(context, "noshow_blocked", null);
					IntentUtil.sendBroadcast(context, "noshow",
							IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
					return;
				}
			}
			// START_CALL_INTENT is dispatched only for unblocked calls, and on Android Q and above
			// only when AndroidQPermissions are granted.
			if (!phoneStateData.getBlocked() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
					|| AndroidQPermissions.isGranted(context)))
			{
				CalldoradoApplication.dispatchAction(context,
						"START_CALL_INTENT");
			}
			if (!BaseChainReceiver.phoneUtil.isEmpty())
			{
				Logger.info(logTag, "Emptying pool containing = "
						+ BaseChainReceiver.phoneUtil.joinDescriptions());
				BaseChainReceiver.phoneUtil.removeAll(BaseChainReceiver.phoneUtil);
			}

			// No CLID yet or handshake not completed: handle referral and permissions
			if (application.getConfigs().getActivation().getClid() != null && "0".compareTo(application.getConfigs()
					.getActivation().getClid()) == 0 || !application.getConfigs().getActivation().isHandshakeCompleted())
			{
				Logger.debug(logTag, " Clid = "
						+ application.getConfigs().getActivation().getClid() + ", handshake = " +
						application.getConfigs().getActivation().isHandshakeCompleted());
				CampaignUtil.checkReferral(context, new CampaignUtil.ReferralListener()
				{
					@Override
					public void onReferralReceived(String referralCode)
					{
						CalldoradoPermissionHandler.handlePermissions(context, logTag);
					}
				});
			}
			else
			{
				// Invalid or emergency numbers skip the search, targeting and contact search
				// below.
				String number = TelephonyUtil.normalize(phoneStateData.getPhoneNumber());

				if (TelephonyUtil.isValidNumber(number))
				{
					String storedCountryCode = CalldoradoApplication.getInstance(context)
																				 .getCountryCode(context);
					if (!TelephonyUtil.isEmergencyNumber(storedCountryCode, number))
					{
						Logger.debug(logTag, " Phonenumber is valid " + number);

						boolean isContact = ContactApi.getInstance().getContact(context, number) != null;

						if (!isContact)
						{

							// Demo mode replaces the server search. After 1500 ms it builds a
							// default Search holding one business Item with fixed demo values,
							// stores it, and feeds it to ServerReplyReceiver.processReply2 with
							// the stored intent.
							if (this.configs.getDebugConfig().isDemoMode())
							{

								// new Handler() binds to the calling thread's looper. This method
								// runs inside the Runnable that onReceive posted, so that is the
								// main looper.
								new Handler().postDelayed(() -> {
									ServerReplyReceiver mPiItem = new ServerReplyReceiver(context);
									Search mSearch =
											Search.getDefault();
									mSearch.setStatus(0);
									Item mItem = new Item();
									mItem.setId("0");
									mItem.setType("business");
									mItem.setSource("de-dastelefonbuch");
									mItem.initDefaults();
									mItem.setIsBusiness(true);
									mItem.setName("Demo Pizza");
									mItem.setIsVerified(true);
									ArrayList<Url> mUrl = new ArrayList<Url>();
									Url mLocalUrl = new Url();
									mLocalUrl.setUrl("www.call-a-pizza.de");
									mUrl.add(mLocalUrl);

									mItem.setUrls(mUrl);
									ArrayList<String> mCat = new ArrayList<String>();
									mCat.add("Pizza");
									mItem.setCategories(mCat);
									ArrayList<Address> mAddress = new ArrayList<Address>();
									Address mLocalAddress = new Address();
									mLocalAddress.setCity("Berlin");
									mLocalAddress.setStreet("Schnellerstr.");
									mLocalAddress.setStreetNumber("86");
									mLocalAddress.setZip("12439");
									mLocalAddress.setCountry("Germany");
									mLocalAddress.setCountryCode("de");
									mAddress.add(mLocalAddress);
									mItem.setAddresses(mAddress);
									ArrayList<Phone> mPhone = new ArrayList<>();
									Phone mLocalPhone = new Phone();
									mLocalPhone.setNumber("1111");
									mLocalPhone.setType("business");
									mPhone.add(mLocalPhone);
									mItem.setPhones(mPhone);
									ArrayList<Email> mMail = new ArrayList<Email>();
									Email mLocalMail = new Email();
									mLocalMail.setAddress("pizza@germany.de");
									mLocalMail.setType("unknown");
									mMail.add(mLocalMail);
									mItem.setEmails(mMail);
									ArrayList<Item> mItemList = new ArrayList<Item>();
									mItemList.add(mItem);

									mSearch.setItems(mItemList);
									configs.getCallConfig().setSearch(mSearch, "");
									
									List<Object> mList =
											new ArrayList<>();
									mList.add(mSearch);

									mPiItem.processReply2(null, mList, intent);

									Logger.debug(logTag, "BROADCASTING DEMO RESPONSE");
								}, 1500);


							}
							else
							{
								Logger.debug(logTag, "Started call generate search");
								// A request is sent only when no search is stored, so a result
								// from an earlier broadcast is not replaced.
								if (configs.getCallConfig().getSearch() == null)
								{
									SearchIntentHandler.sendSearchRequest(context, number, !phoneStateData.getIncomingCall());
								}

							}


						}

						// Targeting gets the normalized number for contacts and non-contacts
						// alike.
						targeting.setPhoneNumber(number);

						if (settingsHandler.isWicEnabled())
						{
							settingsHandler.isContactsEnabled();
						}
						PhoneCallHelper.getInstance(context);

						// If contact, store the contact search
						if (isContact)
						{
							Search mSearch = Search
									.fromContact(context, number,
											phoneStateData.getPhoneNumber(),
											false);

							// The first phone of the contact search is set to the stored number
							// rather than the normalized one. The search is stored only when none
							// exists yet.
							if(Search.hasItems(mSearch) && mSearch.getItems().get(0).hasPhones())
							{
								mSearch.getItems().get(0).getPhones().get(0).setNumber(phoneStateData.getPhoneNumber());
							}
							if (mSearch != null)
								Logger.info(logTag, "onCallStarted search = " + mSearch.toString());
							if (configs.getCallConfig().getSearch() == null)
								configs.getCallConfig().setSearch(mSearch, logTag + " 4");

						}
					}
					else
					{
						Logger.debug(logTag,
								"Emergenzy number. Number is = " + number);
					}
				}
			}

			Logger.debug(logTag, "onCallStarted: " + phoneStateData.toString());

			// The first-call flag is cleared before the stat is sent, so the stat goes out once
			// even when later calls reach this point.
			if (configs.getCallConfig().isFirstTimePhoneCall()
					&& configs.getEventConfig().isFirstCallStatEnabled())
			{
				configs.getCallConfig().clearFirstTimePhoneCall();
				StatsReceiver.broadcastStats(context,
						"first_time_phone_call", null);
			}

			// The stats dispatch runs on a new thread, off the main looper.
			new Thread()
			{
				@Override
				public void run()
				{
					StatsDispatcher.dispatch(context,
							"PhoneStateReceiver");
				}
			}.start();
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Turns the new state into start or end handling. Ringing always starts an incoming call.
	 * Off-hook records the pickup time and starts an outgoing call only when coming from idle, so
	 * answering a ringing call does not start it again. Idle measures the call, decides whether it
	 * succeeded, may save an event and calls onCallEnded.
	 */
	private void handleCallState(int currentState)
	{
		switch (currentState)
		{
			case TelephonyManager.CALL_STATE_RINGING:

				Logger.debug(logTag, "CALL_STATE_RINGING 1");
				onCallStarted(true);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// The start time is overwritten at pickup, so an answered incoming call is
				// measured from pickup, not from ringing.
				phoneStateData.setTimeWhenCallWasInitiated2(System.currentTimeMillis());
				Logger.debug(logTag, "CALL_STATE_OFFHOOK 1");

				if (previousCallState == TelephonyManager.CALL_STATE_IDLE)
				{
					onCallStarted(false);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Logger.debug(logTag, "Destroyed from CALL_STATE_IDLE");
				phoneStateData.setReady(false);
				wicController.destroy(true, "CALLSTATE IDLE");
				// Length is hangup minus start. Example: start at 10:00:00.000 and hangup at
				// 10:00:45.500 give 45,500 ms.
				long hangupMs = System.currentTimeMillis();
				long callLengthInMs =
						(hangupMs - phoneStateData.getTimeWhenCallWasInitiated());
				phoneStateData.setCurrentCallLength(callLengthInMs);

				// An incoming call succeeds exactly when the previous state was off-hook
				// (answered), whatever its length.
				if (phoneStateData.getIncomingCall())
				{
					Logger.debug(logTag, "CALL_STATE_IDLE 1");
					if (previousCallState == TelephonyManager.CALL_STATE_OFFHOOK)
					{
						Logger.debug(logTag, "CALL_STATE_IDLE 2");
						phoneStateData.setLastCallSuccessful(true);
					}
					else
					{
						Logger.debug(logTag,
								"CALL_STATE_IDLE 3      previousState = " + previousCallState + ",     " +
										"callLengthInMs = " +
										callLengthInMs + ",   phoneNumber=" +
										phoneStateData.getPhoneNumber());
						phoneStateData.setLastCallSuccessful(false);
					}
				}
				else
				{
					Logger.debug(logTag, "CALL_STATE_IDLE 4");
					// An outgoing call succeeds only from off-hook and when its length exceeds the
					// constant. With a constant of 10,000 ms, 12,500 ms succeeds and 8,000 ms does
					// not. From any other previous state, lastCallSuccessful keeps its earlier
					// value.
					if (previousCallState == TelephonyManager.CALL_STATE_OFFHOOK)
					{
						Logger.debug(logTag, "CALL_STATE_IDLE 5");
						phoneStateData.setCurrentCallLength(callLengthInMs);
						phoneStateData.setLastCallSuccessful(
								callLengthInMs > configs.getCallConfig().getCompletedCallTimeConstantMs());
					}
				}

				// The formatter and the message below are used only for logging; they format
				// millisecond values with a time-of-day pattern.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

				String bla = phoneStateData.getIncomingCall() ? ("incoming completed call: "
						+ phoneStateData.getLastCallSuccessful() + " because "
						+ (phoneStateData.getLastCallSuccessful() ? "call was picked up"
						: "call was refused")) :
						("outgoing completed call: " +
								phoneStateData.getLastCallSuccessful() +
								" because " + sdf.format(callLengthInMs) +
								" > " +
								sdf.format(
										configs.getCallConfig()
												.getCompletedCallTimeConstantMs()));

				Logger.info(logTag,
						"PhoneStateData.getTimeWhenCallWasInitiated(): " +
								sdf.format(
										phoneStateData.getTimeWhenCallWasInitiated()) +
								"\n" + "PhoneStateReceiver callHangupTimeInMs: " +
								sdf.format(hangupMs) + "\n" + "clientConfig.getCompletedCallTimeConstantMs(): " +
								sdf.format(
										configs.getCallConfig()
												.getCompletedCallTimeConstantMs()) +
								"\n" + "CallLength without reading the log: " +
								sdf.format(callLengthInMs) + "\n" + bla);

				// The threshold is in seconds and is multiplied by 1000. With 30 s, an event is
				// saved only when the length exceeds 30,000 ms.
				if (callLengthInMs > (configs.getCallConfig().getEventCallLengthSeconds() * 1000))
				{
					saveCallEndedEvent(phoneStateData.getPhoneNumber());
				}

				Logger.debug(logTag, "CALL_STATE_IDLE 6 previousState=" + previousCallState + ", " +
						"state=" + currentState);
				// The stored state must be idle before onCallEnded, because startAftercallActivity
				// starts the activity only when PhoneStateData holds CALL_STATE_IDLE.
				previousCallState = currentState;
				phoneStateData.setPhoneState(currentState);
				onCallEnded();
				break;
			default:
				break;

		}
	}
	
	/**
	 * Starts the post search routine for the WIC. Used when number is valid
	 * but not ready yet
	 */
	private void postPopulateWic()
	{
		String number = TelephonyUtil.normalize(phoneStateData.getPhoneNumber());

		// Use the formatted number instead if available
		if (!TextUtils.isEmpty(this.phoneStateData.getFormattedNumber()))
		{
			number = this.phoneStateData.getFormattedNumber();
		}



		if (TelephonyUtil.isValidNumber(number))
		{
			String storedCountryCode = CalldoradoApplication.getInstance(context)
					.getCountryCode(context);
			if (!TelephonyUtil.isEmergencyNumber(storedCountryCode, number))
			{
				if (settingsHandler.isWicEnabled())
				{
					if (wicController.isShowing())
					{
						startSearchFromPostPopulate(number, true);
					}
				}
				else if (phoneStateData.getIncomingCall())
				{
					if (settingsHandler.isMissedCallsEnabled())
					{
						startSearchFromPostPopulate(number, false);
					}
				}
				else
				{
					// Outgoing
					if (settingsHandler.isMissedCallsEnabled())
					{
						startSearchFromPostPopulate(number, false);
					}
				}
			}
			else
			{
				Logger.debug(logTag, "postPopulateTheWic - emergency number!");

				try
				{

					wicController.destroy(true, "Emergency");
				}
				catch (Exception e)
				{

				}
			}

		}
		else
		{
			Logger.debug(logTag,
					"postPopulateTheWic - Valid phonenumber");

		}
	}



	/**
	 * Saves the call_ended event.
	 */
	private void saveCallEndedEvent(String phonenumber)
	{
		EventModel.Status status = EventModel.Status.UNKNOWN;
		boolean seen = false;
		boolean stale = false;

		EventModel.EventType eventType = EventModel.EventType.PHONECALL;
		EventModel event;

		// Sets the time zone on the shared static EventModel.dateFormat before formatting, so that
		// formatter stays in UTC for every other user as well.
		EventModel.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timestamp = EventModel.dateFormat.format(Calendar.getInstance().getTime());

		String callType = "unknown";

		event = new EventModel(status, seen,stale, false, eventType,
				timestamp, callType, phonenumber);
		EventDao.getInstance(context).insert(event);
	}




	/**
	 * Shorthand function for sending the CALL_ENDED_ broadcast
	 * @param reason
	 */
	private void sendCallEndedBroadcast(String reason)
	{
		IntentUtil.sendBroadcast(context, "CALL_ENDED_" + reason,
				IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
	}

	/**
	 * Shorthand function for sending the CALL_STARTED_ broadcast
	 */
	private void sendCallStartedBroadcast()
	{
		IntentUtil.sendBroadcast(context, "CALL_STARTED_" + getUserType().toUpperCase(),
				IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
	}

	  /**
	   * Filled at class load by the static block through initEncodedBytes. The field has no
	   * initializer of its own; one here would run after that block, since static initializers run
	   * in source order, and overwrite the array.
	   */
	  public static byte[] encodedBytes;
		  
		  private static void initEncodedBytes()
		  {
		    encodedBytes = new byte[] {114,
		    -106,
		    -55,
		    87,
		    -21,
		    2,
		    -22,
		    -5,
		    -2,
		    -3,
		    46,
		    -61,
		    -20,
		    -7,
		    -14,
		    7,
		    -17,
		    -14,
		    62,
		    -29,
		    -52,
		    -7,
		    -14,
		    7,
		    -27,
		    -4,
		    -6,
		    -23,
		    28,
		    -25,
		    -10,
		    -16,
		    2,
		    -14,
		    -6,
		    15,
		    -27,
		    -20,
		    0 };
		  }

	/**
	 * Decodes a string from the encoded bytes
	 */
	private static String decode(int index, byte length, int seed)
	{
		int value = 103 - seed * 6;
		byte[] data = PhoneStateReceiver.encodedBytes;
		int position = index + 4;
		int size = 23 - length * 9;
		byte[] result = new byte[size];
		int last = size - 1;
		int count;
		if (data == null)
		{
			count = 0;
			value = value + -position - 8;
		}
		else
		{
			count = 0;
		}
		while (true)
		{
			position++;
			result[count] = (byte) value;
			if (count == last)
			{
				// The two-argument String(byte[], int) constructor builds each char from the
				// byte's unsigned value, with the given number (0) as its high byte.
				return new String(result, 0);
			}
			count++;
			value = value + -data[position] - 8;
		}
	}

	/**
	 * Rethrows any throwable without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
