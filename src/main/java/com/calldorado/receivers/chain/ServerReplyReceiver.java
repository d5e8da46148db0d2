/*
 * Handles the broadcast that ends a server exchange: it checks that the reply belongs to this
 * client's id, Base64-decodes and decrypts the payload, parses the JSON into a list of typed
 * objects, and dispatches each object by its runtime type to the config, targeting, search,
 * package or display stores. Intents with any other action are passed along the receiver chain to
 * `next`. The search path shares the inherited `lock` and `running` fields with waiting threads: a
 * search reply or a communication error clears `running` and wakes the waiters with `notifyAll`.
 * Two branches resolve a name reflectively through `decode`, which reads the static `encodedData`
 * table filled by the static initializer.
 */
package com.calldorado.receivers.chain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoEventsManager;
import com.calldorado.ThirdPartyLibraries;
import com.calldorado.ad.AdInitializer;
import com.calldorado.ad.Targeting;
import com.calldorado.ad.data_models.AdPayload;
import com.calldorado.ad.data_models.AdSettingsPayload;
import com.calldorado.ad.data_models.AdTargetingPayload;
import com.calldorado.configs.Configs;
import com.calldorado.configs.ServerConfigResponse;
import com.calldorado.configs.in_app.HostAppData;
import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.data.BlockedNumbersData;
import com.calldorado.data.Country;
import com.calldorado.data.SyncData;
import com.calldorado.search.Search;
import com.calldorado.search.manual_search.ManualSearchNotifier;
import com.calldorado.services.GoogleSyncService;
import com.calldorado.services.scraping.DataUtilityService;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.card_list.CardListItem;
import com.calldorado.ui.aftercall.follow_up_list.FollowUpItem;
import com.calldorado.ui.debug_dialog_items.DebugInvestigation;
import com.calldorado.ui.settings.SettingsHandler;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.ui.shared_wic_aftercall.viewpager.WicPagerItem;
import com.calldorado.util.Base64Util;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.EncryptionUtil;
import com.calldorado.util.JsonUtil;
import com.calldorado.util.NotificationUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.xml.CalldoradoXML;
import com.calldorado.util.xml.XMLAttributes;

import sms.AdPriorityConfig;
import sms.ForegroundStarter;
import sms.InitializedAppsInfo;
import sms.Logger;
import sms.PackageInfoDispatcher;
import sms.PackageInfoReply;
import sms.PackageItem;
import sms.PackageSettings;
import sms.ScreenPriorityStore;
import sms.SendTrigger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerReplyReceiver extends BaseChainReceiver {

	/**
	 * Static byte table read by `decode`; the static initializer fills it before any instance
	 * exists, so `decode` never runs before it is set.
	 */
	public static byte[] encodedData;
	private static final String TAG;

	static {
		// Must run before anything calls `decode`; `TAG` does not depend on the table, so the
		// order of these two lines only matters for the table.
		initEncodedData();
		TAG = ServerReplyReceiver.class.getSimpleName();
	}

	public ServerReplyReceiver(Context context) {
		super(context);
	}
	/**
	 * Only the COMM_END action is consumed here. Any other action is forwarded to `next` when one
	 * is linked and is otherwise dropped.
	 */
	@Override
	public final void handleIntent(final Intent intent) {

		final String action = intent.getAction();
		if (action.equals("com.calldorado.android.intent.COMM_END")) {
			Logger.debug(TAG, " processing intent ...");
			// Keeps the intent in the inherited field so later chain code can read it; this
			// happens before the client id check, so an ignored reply is stored too.
			this.intent = intent;
			String clid = null;
			// If reading the extra throws, `clid` stays null and the reply falls into the ignore
			// branch below.
			try {
				clid = intent.getStringExtra("senderClidInit");

			} catch (Exception e) {
				Logger.debug(TAG, "No senderPid - old client");
			}

			// A reply is processed only when the sender id in the intent equals this application's
			// configured id; a missing id or any other id is logged and ignored.
			if (clid != null && clid.equals(application.getConfigs().getSessionConfig().getCfgClid())) {
				String errorString = intent.getStringExtra("errorString");
				String reply = intent.getStringExtra("replyList");

				Logger.debug(TAG, "processReply()     errorString = " + errorString);

				// Starts empty so that an error string, an empty reply or a failed decode all
				// reach `processReply2` with an empty list, which sends it down the error branch.
				List<Object> objectList = new ArrayList<>();

				if (errorString == null && reply != null && !reply.isEmpty()) {

					try {
						// The reply text is turned back into bytes as UTF-8, Base64-decoded, then
						// decrypted; a null result from decryption leaves the list empty.
						byte[] decoded = Base64Util.decode(reply.getBytes("UTF-8"));

						String hej = EncryptionUtil.decrypt(decoded);

						if (hej != null) {
							// A JSON syntax error is only printed; `json` stays null and that null
							// is still passed to `parseReply`.
							JSONObject json = null;
							try {
								json = new JSONObject(hej);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (json != null) {
								Logger.info(TAG + " res", json.toString(4));
							}

							objectList = JsonUtil.parseReply(context, json, "");

							// The raw decrypted text is stored in the debug config after parsing,
							// whether or not the JSON was valid.
							CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().store(hej);


						}

					} catch (IOException e) {
						// Any failure while decoding, decrypting or parsing is printed and
						// swallowed, so the list keeps whatever it held at that moment, normally
						// empty.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Called for every reply from this client, including failed ones; `processReply2`
				// decides between the success and error branches.
				processReply2(errorString, objectList, intent);
			} else {
				Logger.debug(TAG, "SenderGuidInit (" + clid + ") != Application bndi (" + application.getConfigs().getSessionConfig().getCfgClid() + "). Ignore");
			}
			// Returning here means a COMM_END intent is never passed on to the next receiver.
			return;
		}
		if (next != null) {
			next.handleIntent(intent);
		}

	}

	/**
	 * Notifies all threads of the search being ready
	 */
	private void notifySearchReady(){
		// Only the first call while `running` is true does any work: it clears the flag before
		// `notifyAll`, so woken threads see it as false, and a second reply just logs a warning.
		// `notifyAll` needs the monitor of `lock`, so callers must be inside `synchronized
		// (lock)`, as the search branch is; the loop over `phoneUtil` only logs thread names.
		if (running) {
			Logger.debug("ReceiverThread", "Search ready. Notifying threads.");

			for (Thread t : phoneUtil) {
				Logger.debug("ReceiverThread", "Notifying " + t.getName());
			}
			running = false;
			Search.notifySearchReady(context);
			lock.notifyAll();
		} else {
			Logger.warn("ReceiverThread", "searchActive was already false when the reply arrived...");
		}
	}

	private void processInitializedApps(final InitializedAppsInfo initializedAppsInfo) {
		CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
		ScreenPriorityStore screenPriorityStore = calldoradoApplication.getScreenPriorityStore();

		// Defaults to 1 when no app list arrived, which makes the single-app branch below the
		// default. Example: three apps gives 3, so each matching package gets flag 4.
		int numberOfInitializedApps = 1;
		if (initializedAppsInfo != null && initializedAppsInfo.getApps() != null) {
			numberOfInitializedApps = initializedAppsInfo.getApps().size();
			Logger.debug(TAG, "numberOfInitializedApps: " + numberOfInitializedApps);
		}

		// The stored priority is replaced only when none is stored yet or the incoming timestamp
		// is strictly later; an equal or older timestamp leaves everything untouched, including
		// the foreground start at the end.
		if (screenPriorityStore.getScreenPriority() == null
				|| initializedAppsInfo.getTimestamp().after(screenPriorityStore.getScreenPriority().getTimestamp())) {

			if (screenPriorityStore.getScreenPriority() != null && screenPriorityStore.getScreenPriority().getApps() != null) {
				for (final PackageSettings ps : screenPriorityStore.getScreenPriority().getApps()) {
					Logger.debug(TAG, "localScreenPriority getPackageName: " + ps.getPackageName());
				}
			}

			// The new info is saved before the loop, so the loop's side effects run against an
			// already updated store.
			calldoradoApplication.getScreenPriorityStore().setScreenPriority(initializedAppsInfo);


			int cont = 0;
			for (final PackageSettings ps : initializedAppsInfo.getApps()) {
				// Name resolved reflectively from the encoded strings
				String resolvedName;
				// The name is resolved again for every package in the list; the catch below
				// rethrows the underlying cause unchecked, so a reflection failure ends the whole
				// method.
				try {
					byte first = (byte) (encodedData[5] - 1);
					byte second = first;
					Class<?> resolvedClass = Class.forName(decode(first, second, (byte) -second));
					byte third = encodedData[38];
					resolvedName = (String) resolvedClass.getMethod(decode(third, third, (byte) -encodedData[4]), (Class<?>[]) null)
							.invoke(context, (Object[]) null);
				} catch (Throwable e) {
					// Reflection wraps exceptions thrown by the invoked method, so the cause is
					// rethrown when present and the original throwable otherwise.
					Throwable cause = e.getCause();
					if (cause != null) {
						throw sneakyThrow(cause);
					}
					throw sneakyThrow(e);
				}

				// Only the entry whose package name equals the resolved name, ignoring case,
				// changes settings; other entries only take part in the first-entry bookkeeping
				// below.
				if (resolvedName.equalsIgnoreCase(ps.getPackageName())) {
					CalldoradoApplication.getInstance(context).getConfigs().getPackageConfig().clearCache();
					Setting s = ps.getSettings();
					SettingFlag sf;

					// With several initialized apps the setting gets flag 4; with one app any flag
					// 4 is first stripped from all settings when the missed-calls flag holds it,
					// and the setting gets -1.
					if (numberOfInitializedApps > 1) {
						sf = new SettingFlag(4);
					} else {
						SettingsHandler settingsHandler = SettingsHandler.getInstance(context);
						if (settingsHandler.getMissedCallsFlag().getValue() == 4) {
							settingsHandler.removeFlagFourFromAll();
						}
						sf = new SettingFlag(-1);
					}

					calldoradoApplication.getConfigs().getSessionConfig().setSettingFlag(s, sf);
					Logger.debug(TAG, "Found prio " + s);

					// The setting is removed again only when the package was marked removed or
					// cleared and this is the single initialized app; that preference is reset to
					// false when a new config revision arrives.
					if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("packageRemovedOrCleared", false) && numberOfInitializedApps == 1) {
						calldoradoApplication.getConfigs().getPackageConfig().removeSetting(s, sf);
					}
				}

				// The first entry in the list, whether or not it matched, is recorded as the last
				// package and tracked once per reply.
				if (cont == 0) {
					calldoradoApplication.getConfigs().getUserConfig().setLastPackage(ps.getPackageName());
					calldoradoApplication.getAnalytics().track(context, "endreceiver prio");
				}
				cont++;
			}

			// Runs once, after the loop, and only when the stored priority was replaced.
			new ForegroundStarter(context, TAG);
		}
	}

	/**
	 * Merges the pending host app config into the current one by name: a matching name takes the
	 * new version, an unknown name is appended. Example: current [a v1], pending [a v2, b v1]
	 * gives [a v2, b v1]. The first entry with a matching name wins. Any exception, such as a
	 * missing list, is only logged, and the pending config is cleared only after the merge has
	 * completed.
	 */
	private void processPutHostAppData() {
		Configs configs = application.getConfigs();
		try {
			HostAppDataConfig oldHost = configs.getPackageConfig().getHostAppConfig();
			HostAppDataConfig newHost = configs.getPackageConfig().getNewHostAppConfig();
			for (int i = 0; i < newHost.getList().size(); i++) {
				int index = -1;
				HostAppData data = newHost.getList().get(i);
				for (int ii = 0; ii < oldHost.getList().size(); ii++) {
					if (oldHost.getList().get(ii).getName().equals(data.getName())) {
						index = ii;
						break;
					}
				}
				if (index != -1) {
					oldHost.getList().get(index).setVersion(data.getVersion());
				} else {
					oldHost.getList().add(data);
				}
			}
			configs.getPackageConfig().setHostAppConfig(oldHost);
			configs.getPackageConfig().setPendingHostAppConfig(null);
			Logger.debug(TAG, "processPutHostAppData = " + HostAppDataConfig.toJson(oldHost).toString());
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}
	}

	private void processPackageInfo(final PackageInfoReply packageInfoReply){
		// The reply is saved before dispatching, so anything that reads the package config during
		// dispatch sees the new data.
		application.getConfigs().getPackageConfig().savePackageInfo(packageInfoReply);

		Logger.debug(TAG, "processPackageInfo" + packageInfoReply.getStatus());

		for(PackageItem packageItem : packageInfoReply.getPackages()){
			Logger.debug(TAG, "processPackageInfo packag.getId(): " + packageItem.getId() );
			Logger.debug(TAG, "processPackageInfo  packag.getClid(): " + packageItem.getClid() );
			Logger.debug(TAG, "processPackageInfo packag.getApid():" + packageItem.getApid() );
		}

		new PackageInfoDispatcher();
		// `dispatch` is static, so the instance created on the line above takes no part in it.
		PackageInfoDispatcher.dispatch(context, packageInfoReply);
	}



	/**
	 * Success requires no error string and a non-empty list; each item then goes to the first
	 * branch whose type it matches, and items of any other type are skipped. Otherwise the error
	 * branch clears `running` and wakes threads waiting on `lock`, so a failed exchange does not
	 * leave searches blocked.
	 */
	public final void processReply2(final String errorString, final List<Object> reply, final Intent intent) {
		Logger.info(TAG);

		if (errorString == null && reply != null && reply.size() != 0) {
			Logger.debug(TAG, "comm ok ");
			application.getConfigs().getUserConfig().resetCounter();


			// Extract information from the reply
			for (final Object responseItem : reply) {
				if (responseItem instanceof ServerConfigResponse) {
					ServerConfigResponse serverConfig = (ServerConfigResponse) responseItem;
					Logger.debug(TAG, "return code: " + serverConfig.getRet());

					// Name resolved reflectively from the encoded strings
					String resolvedName;
					// Resolved for every config item before the return code is checked; a failure
					// is rethrown unchecked and stops processing of the remaining items.
					try {
						byte first = (byte) (encodedData[5] - 1);
						byte second = first;
						Class<?> resolvedClass = Class.forName(decode(first, second, (byte) -second));
						byte third = encodedData[38];
						resolvedName = (String) resolvedClass.getMethod(decode(third, third, (byte) -encodedData[4]), (Class<?>[]) null)
								.invoke(context, (Object[]) null);
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw sneakyThrow(cause);
						}
						throw sneakyThrow(e);
					}
					Logger.debug(TAG, "package name: " + resolvedName);
					// A non-zero return code only reports the error; no config value is applied.
					// Codes not listed below leave both `msg` and `title` null, and 99 shows the
					// server's own message.
					if (serverConfig.getRet() != 0) {

						// Show toast
						String msg = null;
						String title = null;
						switch (serverConfig.getRet()) {
							case 11:
								msg = "Invalid binary id";
								title = "Calldorado";
								break;
							case 13:
								msg = "Package name already in use by another calldorado account!";
								title = "Calldorado";
								break;
							case 14:
								msg = "Invalid account id";
								title = "Calldorado";
								break;
							case 15:
								msg = "Invalid distributor id";
								title = "Calldorado";
								break;
							case 16:
								msg = "Tampering detected!";
								title = "Calldorado";
								break;
							case 99:
								msg = serverConfig.getMessage();
								title = "Calldorado";
								break;
						}

						Logger.error(TAG, msg);

						// Without overlay restrictions the message is shown as a system alert
						// window and any failure to show it is swallowed; otherwise a long toast
						// joins title and message.
						if (!DeviceUtil.isOverlayRestricted()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(msg).setTitle(title);
							Dialog mAlertDialog = builder.create();
							mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							try {
								mAlertDialog.show();
							} catch (Exception e) {
							}
						} else {
							Toast.makeText(context, title + " - " + msg, Toast.LENGTH_LONG).show();
						}


					} else {
						// Handle the config reply
						Configs configs = application.getConfigs();

						// Token and user level are stored before the debug check, so they are
						// updated even when the rest of this config is ignored.
						configs.getSessionConfig().setSessionToken(serverConfig.getSessionToken());
						application.getConfigs().getUserConfig().setUserLevel(serverConfig.getUserLevel());

						// A debug config set in the debug dialog takes precedence unless the server allows overriding it
						if (configs.getDebugConfig().isEnabled() && !serverConfig.isDebugAllowed()) {
							Logger.error(TAG, "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored");
							// Skips the rest of this item, including the handshake, ad init and
							// notification updates, and moves on to the next reply item.
							continue;
						}
						// If a new config revision exists we flush the ad-priority config
						if (serverConfig.getVersion() != configs.getUserConfig().getVersion()) {
							configs.getUserConfig().setVersion(serverConfig.getVersion());
							// The ad priority list is reset to empty when none exists or its
							// revision no longer matches the new version. Example: stored version
							// 3, server version 4, priority revision 3 gives a reset, and the
							// removed-or-cleared marker is cleared with it.
							if (configs.getPackageConfig().getAdPriority() == null ||
									configs.getUserConfig().getVersion() != configs.getPackageConfig().getAdPriority().getRevision()) {
								AdPriorityConfig adPriorityConfig = new AdPriorityConfig();
								adPriorityConfig.setList(new ArrayList<String>());

								configs.getPackageConfig().setPriorityConfig(adPriorityConfig);

								PreferenceManager.getDefaultSharedPreferences(context)
										.edit()
										.putBoolean("packageRemovedOrCleared", false)
										.apply();
							}
						}

						configs.getUserConfig().setLanguageCode(serverConfig.getLanguageCode());
						configs.getTextConfig().setHostName(serverConfig.getHostName());
						configs.getUserConfig().setPlanCode(serverConfig.getPlanCode());
						configs.getUserConfig().setPlanState(serverConfig.getPlanState());
						configs.getUserConfig().setPlanLimit(serverConfig.getPlanLimit());
						configs.getUserConfig().setTrialFlag(serverConfig.getTrialFlag());
						configs.getTextConfig().setCountryName(serverConfig.getCountryName());
						configs.getFeatureConfig().setFeatureList(serverConfig.getFeatureList());
						configs.getDisplayConfig().setDisplayMode(serverConfig.getDisplayMode());
						configs.getTextConfig().setRegion(serverConfig.getRegion());
						configs.getTextConfig().setLabel(serverConfig.getLabel());
						configs.getAdConfig().setAdUnit(serverConfig.getAdUnit());

						// The default locale is only taken over while no locale is stored and the device language is English
						if ((configs.getTextConfig().getLocale() == null || configs.getTextConfig().getLocale().length() == 0) &&
								Locale.getDefault().getLanguage().equals("en")) {
							configs.getTextConfig().setDefaultLocale(serverConfig.getDefaultLocale());
						}

						configs.getUserConfig().setCountryCode(serverConfig.getCountryCode());
						configs.getUserConfig().setRegionCode(serverConfig.getRegionCode());
						configs.getUserConfig().setSubscriptionId(serverConfig.getSubscriptionId());
						configs.getDisplayConfig().setDisplayHeader(serverConfig.getDisplayHeader());
						configs.getDisplayConfig().setDisplayFooter(serverConfig.getDisplayFooter());
						configs.getAdConfig().setAdFlag(serverConfig.getAdFlag());
						configs.getDisplayConfig().setDisplayTheme(serverConfig.getDisplayTheme());
						configs.getServerConfig().setStatsUrl(serverConfig.getStatsUrl());
						configs.getUserConfig().setSessionExpiry(serverConfig.getSessionExpiry());
						configs.getTextConfig().setAdTag(serverConfig.getAdTag());
						configs.getTextConfig().setAdSlot(serverConfig.getAdSlot());
						configs.getDisplayConfig().setDisplayIcon(serverConfig.getDisplayIcon());
						configs.getDisplayConfig().setDisplayList(serverConfig.getDisplayList());
						configs.getPackageConfig().setPackageUrl(serverConfig.getPackageUrl());
						configs.getFeatureConfig().setFeatureUrl(serverConfig.getFeatureUrl());
						configs.getAdConfig().setAdSize(serverConfig.getAdSize());
						configs.getServerConfig().setStatsEnabled(serverConfig.getStatsEnabled());
						configs.getUserConfig().setCallerIdMode(serverConfig.getCallerIdMode());
						configs.getUserConfig().setSearchMode(serverConfig.getSearchMode());
						configs.getAdConfig().setAdTimeout(serverConfig.getAdTimeout());
						configs.getTextConfig().setCalendarList(serverConfig.getCalendarList());
						configs.getTextConfig().setCardList(serverConfig.getCardList());
						configs.getUserConfig().setContactMode(serverConfig.getContactMode());
						configs.getDisplayConfig().setDisplayType(serverConfig.getDisplayType());
						// Test mode overwrites the calendar and card lists written just above with
						// fixed lists.
						if (configs.getDebugConfig().isTestMode()) {
							configs.getTextConfig().setCalendarList("calendarlauncher,sms," + "native,reminder,mutemic,muteringtone");
							configs.getTextConfig().setCardList("native,cards," + "sms," + "native,reminder,more");
						}
						if (serverConfig.getFeatureUrl() != null) {
							configs.getFeatureConfig().setFeatureUrl(serverConfig.getFeatureUrl());
						}
						// The host URL is written only when the server sends one, so a null keeps
						// the previous value.
						if (serverConfig.getHostUrl() != null) {
							configs.getUserConfig().setHostUrl(serverConfig.getHostUrl());
						}

						// -1 leaves the flag as it is; 0 disables it and any other value, e.g. 1
						// or 7, enables it.
						if (serverConfig.getFlagValue() != -1) {
							final int flagValue = serverConfig.getFlagValue();
							switch (flagValue) {
								case 0: {
									configs.getUserConfig().setFlagEnabled(false);
									break;
								}

								case 1: {
									configs.getUserConfig().setFlagEnabled(true);
									break;
								}

								default: {
									configs.getUserConfig().setFlagEnabled(true);
									break;
								}
							}
						}

						// An access level of 0 is raised to 1; any other stored level is kept.
						if (application.getConfigs().getUserConfig().getAccessLevel() == 0) {
							application.getConfigs().getUserConfig().setAccessLevel(1);
						}
						configs.getFeatureConfig().setFeatureEnabled(serverConfig.getFeatureEnabled());

						configs.getFeatureConfig().setFeatureInterval(serverConfig.getFeatureInterval());

						configs.getUserConfig().setRetryCount(serverConfig.getRetryCount());

						// Session data is written only when present, so a null from the server
						// keeps the stored data.
						if (serverConfig.getSessionData() != null) {
							configs.getSessionConfig().setSessionData(serverConfig.getSessionData());
						}

						configs.getFeatureConfig().setFeatureMode(serverConfig.getFeatureMode());

						configs.getAdConfig().setAdMode(serverConfig.getAdMode());

						configs.getUserConfig().setLastSync(System.currentTimeMillis());

						Logger.debug(TAG, "procesConfig() serverConfig.getRet() = " +

								serverConfig.getRet() + ", getCfgSrvHandshake() = " +
								application.getConfigs().getSessionConfig().getCfgSrvHandshake ());

						// The return code is always 0 in this branch, so the handshake step runs
						// once, the first time a config arrives while the stored handshake flag is
						// false; the flag is set before the handshake is sent.
						if (serverConfig.getRet() == 0 && application.getConfigs().getSessionConfig().getCfgSrvHandshake () == false) {
							application.getConfigs().getSessionConfig().setCfgSrvHandshake (true);
							configs.getSessionConfig().sendHandshake();
							CalldoradoEventsManager.getInstance().onLoadingFinished(context);
							SharedPreferences sp = context.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);
							// The first-handshake stats go out once per install: the flag in
							// `conversion_prefs` must be unset and the stats config must report a
							// first run. `commit` writes the flag synchronously before anything
							// else here runs.
							if (!sp.getBoolean("firstHandshakeSent", false) && configs.getStatsConfig().isFirstRun()) {
								if (!CampaignUtil.isOrganicUser(context)) {
									StatsReceiver.broadcastStats(context, "sdk_first_handshake_campaign", null);
								}
								StatsReceiver.broadcastStats(context, "sdk_first_handshake", null);
								sp.edit().putBoolean("firstHandshakeSent", true).commit();

								// Masking `uiMode` keeps only the night-mode bits; on API 29 and
								// later a stat is sent only when night mode is on, and the other
								// two values do nothing.
								int nightModeFlags =
										context.getResources().getConfiguration().uiMode &
												Configuration.UI_MODE_NIGHT_MASK;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
									switch (nightModeFlags) {
										case Configuration.UI_MODE_NIGHT_YES:
											Calldorado.sendStat(context, "dark_mode_enabled");
											break;

										case Configuration.UI_MODE_NIGHT_NO:
											break;

										case Configuration.UI_MODE_NIGHT_UNDEFINED:
											break;
									}
								}
							}
						}

						// Ad config
						configs.getAdConfig().setAdCode(serverConfig.getAdCode());

						// Runs after the ad code is stored and before the load type, network and
						// placement below are updated.
						AdInitializer.init(context);


						configs.getStatsConfig().setStatsKey(serverConfig.getStatsKey());
						configs.getStatsConfig().setStatsSecret(serverConfig.getStatsSecret());
						configs.getUserConfig().setUserKey(serverConfig.getUserKey());
						configs.getUserConfig().setUserSecret(serverConfig.getUserSecret());

						// Compared before the load type is overwritten, so it reflects a real
						// change. Example: stored 2, server 4 gives true, and since the new type
						// is 4 the SDK init action is sent; stored 4, server 4 sends nothing.
						boolean mustReInit = configs.getAdConfig().getLoadType() != serverConfig.getLoadType();

						configs.getAdConfig().setLoadType(serverConfig.getLoadType());
						configs.getAdConfig().setAdNetwork(serverConfig.getAdNetwork());
						configs.getAdConfig().setAdPlacement(serverConfig.getAdPlacement());

						Logger.debug(TAG, "SDK loadtype=" + configs.getAdConfig().getLoadType() + ", new loadtype=" + mustReInit);

						if (mustReInit && configs.getAdConfig().getLoadType() == 4) {
							CalldoradoApplication.sendAction(context, "INIT_SDK_INTENT");
						}

						// Same old-versus-new comparison as the load type, but a changed max load
						// is only logged.
						boolean callBackInfo = serverConfig.getMaxLoad() != configs.getAdConfig().getMaxLoad();

						configs.getAdConfig().setMaxLoad(serverConfig.getMaxLoad());

						if (callBackInfo) {
							Logger.debug(TAG, "max load changed to " + configs.getAdConfig().getMaxLoad());
						}
						configs.getStatsConfig().setStatsTimeout(serverConfig.getStatsTimeout());

						configs.getDisplayConfig().setDisplayPosition(serverConfig.getDisplayPosition());
						configs.getDisplayConfig().setDisplayTimeout(serverConfig.getDisplayTimeout());

						configs.getDisplayConfig().setDisplayPosition(serverConfig.getDisplayPosition());
						configs.getDisplayConfig().setDisplayTimeout(serverConfig.getDisplayTimeout());

						configs.getUserConfig().setUserTier(serverConfig.getUserTier());
						configs.getUserConfig().setUserRegion(serverConfig.getUserRegion());
						configs.getUserConfig().setUserCode(serverConfig.getUserCode());
						configs.getUserConfig().setUserFlag(serverConfig.getUserFlag());
						configs.getUserConfig().setUserLabel(serverConfig.getUserLabel());
						configs.getTextConfig().setTextStyle(serverConfig.getTextStyle());
						configs.getDisplayConfig().setUserDisplay(serverConfig.getUserDisplay());
						configs.getTextConfig().setTextList(serverConfig.getTextList());
						configs.getAdConfig().setAdOrder(serverConfig.getAdOrder());
						configs.getAdConfig().setAdList(serverConfig.getAdList());

						configs.getUserConfig().setUserFlag(serverConfig.getUserFlag());
						configs.getUserConfig().setUserLabel(serverConfig.getUserLabel());
						configs.getTextConfig().setTextStyle(serverConfig.getTextStyle());
						configs.getDisplayConfig().setUserDisplay(serverConfig.getUserDisplay());
						configs.getTextConfig().setTextList(serverConfig.getTextList());
						configs.getAdConfig().setAdOrder(serverConfig.getAdOrder());
						configs.getAdConfig().setAdList(serverConfig.getAdList());
						configs.getStatsConfig().setStatsUnit(serverConfig.getStatsUnit());
						configs.getStatsConfig().setStatsLevel(serverConfig.getStatsLevel());
						configs.getStatsConfig().setStatsHost(serverConfig.getStatsHost());
						configs.getStatsConfig().setStatsPort(serverConfig.getStatsPort());
						configs.getStatsConfig().setStatsPath(serverConfig.getStatsPath());
						configs.getFeatureConfig().setFeatureLabel(serverConfig.getFeatureLabel());
						configs.getFeatureConfig().setFeatureGroups(serverConfig.getFeatureGroups());
						configs.getDisplayConfig().setDisplayStyle(serverConfig.getDisplayStyle());
						configs.getFeatureConfig().setFeatureName(serverConfig.getFeatureName());
						configs.getDisplayConfig().setDisplayDelay(serverConfig.getDisplayDelay());
						configs.getDisplayConfig().setDisplayLimit(serverConfig.getDisplayLimit());

						// Package config
						configs.getPackageConfig().setPackageMode(serverConfig.getPackageMode());
						configs.getPackageConfig().setPackageKey(serverConfig.getPackageKey());
						configs.getPackageConfig().setPackageId(serverConfig.getPackageId());

						// Session config
						configs.getSessionConfig().setSessionKey(serverConfig.getSessionKey());
						configs.getUserConfig().setUserStamp(serverConfig.getUserStamp());
						configs.getUserConfig().setUserAnchor(serverConfig.getUserAnchor());
						configs.getUserConfig().setUserExtra(serverConfig.getUserExtra());
						configs.getUserConfig().setUserLimit(serverConfig.getUserLimit());
						configs.getUserConfig().setUserCounter(serverConfig.getUserCounter());
						configs.getUserConfig().setUserInterval(serverConfig.getUserInterval());
						configs.getUserConfig().setUserPeriod(serverConfig.getUserPeriod());
						configs.getUserConfig().setUserTimeout(serverConfig.getUserTimeout());
						configs.getUserConfig().setUserDelay(serverConfig.getUserDelay());
						configs.getAdConfig().setAdCounter(serverConfig.getAdCounter());
						configs.getAdConfig().setAdRegion(serverConfig.getAdRegion());
						configs.getAdConfig().setAdInterval(serverConfig.getAdInterval());
						configs.getDisplayConfig().setDisplayCount(serverConfig.getDisplayCount());
						configs.getDisplayConfig().setDisplayDuration(serverConfig.getDisplayDuration());
						configs.getDisplayConfig().setDisplayOrder(serverConfig.getDisplayOrder());

						// Third-party values are taken over only when the library is installed and
						// the feature is enabled; in that case the update flag is cleared.
						if (ThirdPartyLibraries.isInstalled(context) && configs.getUserConfig().isThirdPartyEnabled()) {
							configs.getUserConfig().setThirdPartyId(serverConfig.getThirdPartyId());
							configs.getUserConfig().setThirdPartyToken(serverConfig.getThirdPartyToken());
							configs.getUserConfig().setThirdPartyUrl(serverConfig.getThirdPartyUrl());
							configs.getUserConfig().setThirdPartyMode(serverConfig.getThirdPartyMode());
							configs.getUserConfig().setThirdPartyUpdate(false);
						}

						// A fresh install without the required permissions triggers a request for
						// the permission list from the stats config; an update only clears the
						// update flag.
						if (configs.getUserConfig().getInstallSource().equals("install")) {
							if (!PermissionsUtil.hasRequiredPermissions(context)) {
								PermissionsUtil.requestPermissions(context, configs.getStatsConfig().getPermissionList());
							}
						}
						if (configs.getUserConfig().getInstallSource().equals("update")) {
							configs.getUserConfig().setUpdateFlag(false);
						}

						// Overrides come as "key=value" pairs separated by ";"
						if (!TextUtils.isEmpty(serverConfig.getOverrides())) {
							try {
								for (String overrideItem : serverConfig.getOverrides().split(";")) {
									// The value is the text after the first "=" and each key is
									// matched with `contains`. Example: "default=5;locked=1" sets
									// default 5 and locked 1. An item with no "=" or a non-numeric
									// value throws, is logged, and stops the loop, keeping only
									// the items already applied.
									int value = Integer.valueOf(overrideItem.split("=")[1]);
									if (overrideItem.contains("default")) {
										configs.getFeatureConfig().setDefaultValue(value);
									} else if (overrideItem.contains("locked")) {
										configs.getFeatureConfig().setLockedValue(value);
									}
								}
							} catch (Exception e) {
								Logger.error(TAG, e.getMessage());
							}
						}

						NotificationUtil.updateNotifications(context);
						NotificationUtil.applyConfig(configs);

						application.getAnalytics().track(context, "endreceiver config");

						// The refresh token is cleared after every applied config.
						configs.getUserConfig().setRefreshToken("");

						// A requested reset only marks the session config; processing goes on with
						// the next item.
						if (serverConfig.isResetRequested()) {
							configs.getSessionConfig().setReset(true);
							continue;
						}
					}
				} else if (responseItem instanceof Search) {
					Logger.debug(TAG, "reply = " + reply);
					Search search = (Search) responseItem;

					DebugInvestigation.addInvestigationKey(context, "INVESTIGATION_KEY_SERVER_RESULT");

					// The A/B flag comes from the nested request bundle and defaults to false when
					// that bundle is absent.
					boolean isAbSearch = intent.getBundleExtra("requestBundle") != null
							? intent.getBundleExtra("requestBundle").getBoolean("isAb", false) : false;
					boolean searchFromWic = intent.getBooleanExtra("searchFromWic", false);

					Logger.debug(TAG, "search obj = " + search.toString() + " return val : " + search.getRet() + ", isAbSearch:" + isAbSearch);

					CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);

					// The search takes the number stored for the current search, and the store's
					// search is then set from the search's number.
					Search.setPhoneNumber(calldoradoApplication.getSearchStore().getNumber(), search);
					calldoradoApplication.getSearchStore().setSearch(search.getPhoneNumber());


					// Check if this was initiated from manual search
					Configs configs2 = calldoradoApplication.getConfigs();
					Logger.debug(TAG, "cfg.isManualSearch()=" + configs2.getUserConfig().isManualSearch());

					// A manual search is finished here: the result goes to the feature config when
					// it came from the WIC, otherwise to the manual result; `running` is cleared
					// without notifying `lock`, and the `continue` skips the locked block below.
					if (configs2.getUserConfig().isManualSearch()) {
						if (search != null) {
							if (search.getDisplayName() == null || search.getDisplayName().isEmpty()) {
								Search.setPhoneNumber(search.getPhoneNumber(), search);
							}
						}

						if (searchFromWic) {
							Logger.debug(TAG, "searchFromWic=true");
							configs2.getFeatureConfig().setSearchResult(search, TAG + " 1");
						} else {
							configs2.getUserConfig().setManualResult(search, TAG + " 1");
						}
						running = false;

						// A return code of 0 reports success to the manual search listener; any
						// other code reports a server no-result error.
						if (search.getRet() == 0) {
							Logger.debug(TAG, "search.getRet() == 0");
							ManualSearchNotifier.getInstance(context).onSearchSuccess(searchFromWic);
						} else {
							ManualSearchNotifier.getInstance(context).onSearchFailed("ERROR_SERVER_NO_RESULT");
						}

						continue;
					}

					// Automatic searches are handled under `lock` so storing the result and waking
					// the waiting threads happen together.
					synchronized (lock) {
						Logger.debug(TAG, "Lock held by processSearch: " + lock.isHeldByCurrentThread());

						if (search != null) {
							if (search.getDisplayName() == null || search.getDisplayName().isEmpty()) {
								Search.setPhoneNumber(search.getPhoneNumber(), search);
							}
						}

						if (searchFromWic) {
							configs2.getFeatureConfig().setSearchResult(search, TAG + " 2");
						}


						// The result is stored in the call config even when `running` is already
						// false, in which case no thread is woken.
						configs2.getCallConfig().setSearch(search, TAG + " 2");

						if (running) {
							// Scraping starts only when the search asks for it and either failed
							// or its first item comes from the "zx-phone" source; a number whose
							// country can't be found is not scraped.
							if (search.needsScraping()) {
								if (search.getRet() != 0 || (search.getItems().size() > 0 && search.getItems().get(0).getSource().equals("zx-phone"))) {
									Logger.debug(TAG, "seach = " + search.needsScraping());
									String localNumber = CalldoradoApplication.getInstance(context).getSearchStore().getNumber();

									Logger.debug(TAG, "Scrapping number: " + localNumber);
									Country country = TelephonyUtil.getCountry(context, search, localNumber);
									if (country != null) {
										Logger.debug(TAG, "Scrapping Country: " + country.toString());

										Intent serviceIntent = new Intent(context, DataUtilityService.class);
										serviceIntent.putExtra("country", country.getIsoCode());
										serviceIntent.putExtra("prefix", country.getPrefix());
										serviceIntent.putExtra("number", localNumber);
										try {
											// An exception from starting the service, such as the
											// platform refusing a background start, is printed and
											// the search is still reported as ready.
											context.startService(serviceIntent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
							// Called while holding `lock`, which `notifyAll` inside it needs.
							notifySearchReady();
						}
					}

				} else if (responseItem instanceof AdPayload) {
					Targeting t = application.getTargeting();
					t.updateAds((AdPayload) responseItem);
				} else if (responseItem instanceof AdTargetingPayload) {
					Targeting t = application.getTargeting();
					t.updateTargeting((AdTargetingPayload) responseItem);
					// Marks targeting as received after the payload is applied.
					t.setTargetingReceived(Boolean.TRUE);
				} else if (responseItem instanceof AdSettingsPayload) {
					Targeting t = application.getTargeting();
					t.updateSettings((AdSettingsPayload) responseItem);
				} else if (responseItem instanceof BlockedNumbersData) {
					Configs configs2 = application.getConfigs();

					BlockedNumbersData blockedNumbersData = (BlockedNumbersData) responseItem;

					// A null or empty number list turns blocking off; a non-empty list replaces
					// the stored numbers and restarts the index at 0, without touching the enabled
					// flag.
					if (blockedNumbersData == null || blockedNumbersData.getNumbers() == null || blockedNumbersData.getNumbers().size() == 0) { //Disable if list empty
						configs2.getUserConfig().setBlockedEnabled(false);
					} else { // Enable
						configs2.getUserConfig().setBlockedNumbers(blockedNumbersData);
						configs2.getUserConfig().setBlockedIndex(0);
					}

				} else if (responseItem instanceof SyncData) {
					SyncData syncData = (SyncData) responseItem;
					// The sync data is stored before the service starts, so the service can read
					// it from the config.
					application.getConfigs().getSdkConfig().setSyncData(syncData);
					Intent serviceIntent = new Intent(context, GoogleSyncService.class);
					try {
						context.startService(serviceIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (responseItem instanceof CalldoradoXML) {
					CalldoradoXML calldoradoXML = (CalldoradoXML) responseItem;

					Logger.debug(TAG, "return code: " +
							calldoradoXML.getRet());
					// The XML is applied only for return code 0: attributes are updated first,
					// then saved.
					if (calldoradoXML.getRet() == 0) {
						XMLAttributes config = XMLAttributes.getInstance(context);
						config.update(context, calldoradoXML);
						config.save(calldoradoXML);
					}
				} else if (responseItem instanceof PackageInfoReply) {
					processPackageInfo((PackageInfoReply) responseItem);
				} else if (responseItem instanceof InitializedAppsInfo) {
					processInitializedApps((InitializedAppsInfo) responseItem);
				} else if (responseItem instanceof FollowUpItem) {
					FollowUpItem followUpItem = (FollowUpItem) responseItem;
					application.getConfigs().getDisplayConfig().addFollowUp(followUpItem);
				} else if (responseItem instanceof WicPagerItem) {
					WicPagerItem wicPagerItem = (WicPagerItem) responseItem;
					application.getConfigs().getSessionConfig().addPagerItem(wicPagerItem);
				} else if (responseItem instanceof CardListItem) {
					CardListItem cardListItem = (CardListItem) responseItem;
					Configs configs2 = application.getConfigs();
					String acList = CardListItem.toJson(cardListItem).toString();
					Logger.debug(TAG, "acList=" + acList);
					configs2.getDisplayConfig().setCardItem(cardListItem);
				} else if (responseItem instanceof HostAppDataConfig) {
					// A fetched host app config replaces the stored one as a whole, unlike the
					// "dynamic-config-put" command, which merges the pending config by name.
					final HostAppDataConfig data = (HostAppDataConfig) responseItem;
					if (HostAppDataConfig.toJson(data) != null) {
						Logger.debug(TAG, "processGetHostAppData = " + HostAppDataConfig.toJson(data).toString());
					}
					application.getConfigs().getPackageConfig().setHostAppConfig(data);
				} else if (responseItem instanceof String) {
					String command = (String) responseItem;
					// "referral" and "kill-staging" are matched ignoring case,
					// "dynamic-config-put" exactly; one string can trigger at most one of them.
					if ("referral".equalsIgnoreCase(command)) {
						application.getConfigs().getUserConfig().markReferral();
						Logger.debug(TAG, "ReferrerTrack = received by server");
					}
					if ("kill-staging".equalsIgnoreCase(command)) {
						// The kill-staging value is set to the opposite of the current staging
						// flag.
						application.getConfigs().getUserConfig().setKillStaging(!application.getConfigs().getUserConfig().isStaging());
					}

					if ("dynamic-config-put".equals(command)) {
						processPutHostAppData();
					}
				}
			}

			new SendTrigger();
			// Runs once after all reply items have been handled; `checkForSend` is static, so the
			// instance built on the line above takes no part in it.
			SendTrigger.checkForSend(context, TAG);



		} else {
			// The empty-list case is logged separately; the error event then receives the error
			// string, which is null when only the list was empty.
			if (reply == null || reply.size() == 0) {
				Logger.debug(TAG, "ERROR!!!!! reply list is empty or null!!");
			}
			Logger.debug(TAG, "ERROR!!!!! COMM_END COMMUNICATION ERROR: " + errorString);
			// State is reset, `running` cleared and waiters woken under the same lock the search
			// branch uses.
			synchronized (lock) {
				application.getConfigs().getUserConfig().resetCommState();
				running = false;
				CalldoradoEventsManager.getInstance().onLoadingError(errorString, context);
				lock.notifyAll();
			}
		}
	}

	/**
	 * Builds a string of `lengthSeed * 9 + 14` characters. The first character is `103 - valueSeed
	 * * 6`, and each later one is the previous value minus the next table byte minus 8, reading
	 * the table from index `indexSeed + 5` upward. Example with made-up seeds: lengthSeed 0 and
	 * valueSeed 2 give 14 characters starting at 91. The reads must stay within the 39-byte table,
	 * or an index exception reaches the caller's catch.
	 */
	private static String decode(int lengthSeed, short valueSeed, byte indexSeed) {
		int index = indexSeed + 4;
		byte[] data = encodedData;
		int length = lengthSeed * 9 + 14;
		int value = 103 - valueSeed * 6;
		byte[] out = new byte[length];
		int pos;
		if (data == null) {
			value = index + -value - 8;
			pos = 0;
		} else {
			pos = 0;
		}
		while (true) {
			index++;
			int next = pos + 1;
			out[pos] = (byte) value;
			// The loop stops once `length` characters are written, so at least one character is
			// always produced; a length of 0 or less fails when the array is created.
			if (next == length) {
				// The deprecated `String(byte[], int)` constructor with a high byte of 0 maps each
				// byte to the character with the same low eight bits.
				return new String(out, 0);
			}
			value = value + -data[index] - 8;
			pos = next;
		}
	}

	/**
	 * Creates a new table on each call; the static initializer is its only caller here.
	 */
	private static void initEncodedData() {
		encodedData = new byte[]{92, 13, 44, -2, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7,
				-14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
	}

	/**
	 * The unchecked cast to `T` is erased at runtime, so the argument itself is thrown, checked or
	 * not, without wrapping. The method never returns; its return type only lets callers write
	 * `throw sneakyThrow(e)` so the compiler sees that path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
