/*
 * Handles one custom priority action in the handler chain and passes every other action to the
 * next link. An intent with both clid and spid extras is a screen-priority update. If the incoming
 * spid differs from both the stored spid and the recorded legacy spid, the stored one becomes the
 * legacy one and a send is triggered. Any other priority intent goes to syncSettings. When the
 * intent targets the package named by a context method invoked through reflection, syncSettings
 * merges the intent's boolean extras over the saved settings, and it saves and sends only when
 * hasChanges finds a difference.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;

import sms.Logger;
import sms.ScreenPriorityStore;
import sms.SendTrigger;

public class PrioritySettingsHandler extends BaseChainReceiver {

	private static final String logTag = PrioritySettingsHandler.class
			.getSimpleName();
	public static byte[] encodedBytes;


	public PrioritySettingsHandler(Context context) {
		super(context);
	}

	@Override
	public final void handleIntent(Intent intent) {
		if (intent.getAction().equals("com.calldorado.android.intent.PRIORITY")) {
			Logger.log(logTag, " processing intent ...");
			this.intent = intent;

			if (intent != null
					&& intent
					.getStringExtra("clid") != null && intent
					.getStringExtra("spid") != null) {
				String spid = intent.getStringExtra("spid");
				if (spid != null) {
					ScreenPriorityStore msp = appContainer.getScreenPriorityStore();
					// With no stored priority the old id counts as "0", so a first spid of "0"
					// triggers nothing.
					String oldscreenid = msp.getScreenPriority() != null ? msp.getScreenPriority().getSpid() : "0";
					String legacy = appContainer.getScreenPriorityStore().getLegacySpid();
					if (!oldscreenid.equals(spid)
							&& !spid.equals(legacy)) {
						// Only the old id is recorded here; the incoming spid itself is not stored
						// by this handler.
						appContainer.getScreenPriorityStore().setLegacySpid(oldscreenid);
						new SendTrigger();
						SendTrigger.triggerSend(context, logTag);
					}
				}
				return;
			}
			syncSettings(context, intent);


		} else {
			if(next != null) next.handleIntent(intent);
		}
	}

	private static void initData() {
		encodedBytes = new byte[]{111, 92, 127, 119, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14,
				7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14,
				-6, 15, -27, -20, 0};
	}

	/**
	 * Length is 23-9*lengthSeed and the first code is 103-6*valueSeed. Each next code is the
	 * previous minus encodedBytes[index] minus 8, reading upward from 26-22*indexSeed. Seeds 0,1,1
	 * give 23 chars from entries 4 to 25, and seeds 1,0,0 give 14 chars from entries 26 to 38.
	 */
	private static String decodeString(int lengthSeed, byte indexSeed, int valueSeed) {
		int length = (23-(lengthSeed*9));
		int value = 103-(6*valueSeed);
		int index = (26-(indexSeed*22));
		byte[] data = encodedBytes;
		byte[] out = new byte[length];
		int last = length-1;
		int pos = 0;
		if (data == null) {
			value = ((value+ -index)+-8);
			index++;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			pos++;
			value = ((value+ -data[index])+ -8);
			index++;
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		initData();
	}

	public static void syncSettings(Context context, Intent intent) {
		// getPackage returns the explicit target package set on the intent, or null for an
		// implicit one, in which case only the final log block runs.
		String packageName = intent.getPackage();
		Configs configs = CalldoradoApplication.get(context).getConfigs();

		if (packageName != null && configs != null) {
			Object reflected;
			try {
				// encodedBytes[38] is 0 and encodedBytes[5] is 2, so the class name is decoded
				// with seeds 0,1,1 and the method name with seeds 1,0,0.
				byte seed = encodedBytes[38];
				byte nextSeed = (byte) (seed + 1);
				Class<?> reflectedClass = Class.forName(decodeString(seed, nextSeed, nextSeed));
				byte methodSeed = (byte) (encodedBytes[5] - 1);
				byte lastSeed = encodedBytes[38];
				reflected = reflectedClass.getMethod(decodeString(methodSeed, lastSeed, lastSeed), (Class<?>[]) null).invoke(context, (Object[]) null);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw rethrow(cause);
				}
				throw rethrow(e);
			}

			if (packageName.equals(reflected)) {
				Setting oldSetting = configs.getSettingsStore()
						.getSettings();

				// Each getBooleanExtra falls back to the saved value, so a key the intent omits
				// keeps its current setting. For example, sending only redial=true over a saved
				// false changes just redial.
				Setting setting = new Setting(
						intent.getBooleanExtra("redial",
								oldSetting.getRedial()),
						intent.getBooleanExtra("redial_in_contacts",
								oldSetting.getRedialInContacts()), intent
						.getBooleanExtra("missed_call",
								oldSetting.getMissedCall()),
						intent.getBooleanExtra(
								"missed_call_in_contacts",
								oldSetting.getMissedCallInContacts()),
						intent.getBooleanExtra("completed_call",
								oldSetting.getCompletedCall()),
						intent.getBooleanExtra(
								"completed_call_in_contacts",
								oldSetting.getCompletedCallInContacts()),
						intent.getBooleanExtra("unknown_caller",
								oldSetting.getUnknownCaller()),
						intent.getBooleanExtra("location_enabled",
								oldSetting.getLocationEnabled()),
						intent.getBooleanExtra("tutorials_enabled",
								oldSetting.getTutorialsEnabled()),
						intent.getBooleanExtra("notifications_enabled",
								oldSetting.getNotificationsEnabled()));

				// only trigger update if anything has changed
				if (hasChanges(oldSetting, setting)) {
					// The save, the launch-count increment and the send happen only on a detected
					// change, while both settings are logged on every matching call.
					configs.getSettingsStore().saveSettings(setting,
							new SettingFlag(3));
					configs.getUserPrefs().setLaunchCount(configs.getUserPrefs().getLaunchCount() + 1);
					new SendTrigger();
					SendTrigger.triggerSend(context, logTag);
				}

				Logger.log(logTag, "New settings from dev: " + setting.toString());
				Logger.log(logTag,
						"Current settings: " + oldSetting.toString());
			}

		}
		// Runs even when the package was null or did not match, so a reflection failure here
		// escapes syncSettings and reaches its caller, handleIntent.
		String reflected;
		try {
			byte seed = encodedBytes[38];
			byte nextSeed = (byte) (seed + 1);
			Class<?> reflectedClass = Class.forName(decodeString(seed, nextSeed, nextSeed));
			byte methodSeed = (byte) (encodedBytes[5] - 1);
			byte lastSeed = encodedBytes[38];
			reflected = (String) reflectedClass.getMethod(decodeString(methodSeed, lastSeed, lastSeed), (Class<?>[]) null).invoke(context, (Object[]) null);
		} catch (Throwable e) {
			Throwable cause = e.getCause();
			if (cause != null) {
				throw rethrow(cause);
			}
			throw rethrow(e);
		}
		Logger.log(logTag, "Packagename from intent: " + packageName
				+ ", current context packagename: "
				+ reflected);
	}

	private static boolean hasChanges(Setting current, Setting developer) {
		// Compares the ten flags pair by pair through their String.valueOf text. The conjunction
		// is true only when all ten match, so redial differing alone already makes it false.
		boolean has = (String.valueOf(current.getCompletedCall()).equals(
				String.valueOf(developer.getCompletedCall()))
				&& String.valueOf(current.getCompletedCallInContacts())
				.equals(String.valueOf(developer
						.getCompletedCallInContacts()))
				&& String.valueOf(current.getLocationEnabled()).equals(
				String.valueOf(developer.getLocationEnabled()))
				&& String.valueOf(current.getMissedCall()).equals(
				String.valueOf(developer.getMissedCall()))
				&& String.valueOf(current.getMissedCallInContacts()).equals(
				String.valueOf(developer.getMissedCallInContacts()))
				&& String.valueOf(current.getRedial()).equals(
				String.valueOf(developer.getRedial()))
				&& String.valueOf(current.getRedialInContacts()).equals(
				String.valueOf(developer.getRedialInContacts()))
				&& String.valueOf(current.getUnknownCaller()).equals(
				String.valueOf(developer.getUnknownCaller()))
				&& String.valueOf(current.getTutorialsEnabled()).equals(
				String.valueOf(developer.getTutorialsEnabled())) && String
				.valueOf(current.getNotificationsEnabled()).equals(
						String.valueOf(developer
								.getNotificationsEnabled())));

		Logger.log(logTag, "Changes detected = " + !has);
		// if any change is detected, then we want to return true! this is the reason for "!"
		return !has;
	}
}
