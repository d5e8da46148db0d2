/*
 * Starts and stops the timers, jobs, alarms and event monitors behind schedules, and links trigger
 * events to their monitors and measurements. startMonitoring and stopMonitoring branch on the
 * instruction's class. Periodic work under a minute runs on a job or a Timer, chosen by SdkConfig.
 * Longer periodic work and one-shot work use AlarmManager, with trigger times kept in
 * TimeBasedScheduler. Every other instruction starts or stops its ConditionType. ConditionType
 * looks up its monitor singleton on each start or stop, and keeps complement pairs and shared
 * measurements that are set once in its static block.
 */
package com.raltatia.datacollection.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.schedules.monitors.BatteryLowReceiver;
import com.raltatia.datacollection.schedules.monitors.BatteryOkayReceiver;
import com.raltatia.datacollection.schedules.monitors.BootReceiver;
import com.raltatia.datacollection.schedules.monitors.CallEndedReceiver;
import com.raltatia.datacollection.schedules.monitors.CallStartedReceiver;
import com.raltatia.datacollection.schedules.monitors.HasRecentLocationReceiver;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferOffReceiver;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferOnReceiver;
import com.raltatia.datacollection.schedules.monitors.LacksRecentLocationReceiver;
import com.raltatia.datacollection.schedules.monitors.PowerConnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.PowerDisconnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.ScreenOffReceiver;
import com.raltatia.datacollection.schedules.monitors.ScreenOnReceiver;
import com.raltatia.datacollection.schedules.monitors.ShutdownReceiver;
import com.raltatia.datacollection.schedules.monitors.SignificantLocationAndTimeChangeReceiver;
import com.raltatia.datacollection.schedules.monitors.SignificantMotionReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiConnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiDisconnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiOffReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiOnReceiver;
import com.raltatia.datacollection.schedules.timebased.OneShotReceiver;
import com.raltatia.datacollection.schedules.timebased.PeriodicJobService;
import com.raltatia.datacollection.schedules.timebased.PeriodicReceiver;
import com.raltatia.datacollection.schedules.timebased.PeriodicTimerTask;
import com.raltatia.datacollection.schedules.timebased.TimeBasedScheduler;
import sdk.data.agent.core.common.config.SdkConfig;

import app.trigger.TriggerType;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public class Measurement {

	/**
	 * Undoes startMonitoring. The class checks and the 60000 ms boundary mirror those in
	 * startMonitoring, so the same job, timer or alarm is reached.
	 */
	public void stopMonitoring(ScheduleBase instruction) {

		// Stop instruction that matches the eventMonitor
		ScheduleTarget eventMonitor = instruction.event;

		// Special case for periodic instructions
		if (instruction instanceof PeriodicInstruction) {
			PeriodicReceiver receiver = PeriodicReceiver.getInstance();
			PeriodicInstruction periodicInstruction = (PeriodicInstruction) instruction;
			// short periods run on a job or timer, longer ones on an alarm
			if (periodicInstruction.period < 60000L) {
				// Only the mechanism that SdkConfig selects at this moment is cancelled.
				if (SdkConfig.useJobScheduler()) {
					receiver.cancelJob(periodicInstruction);
				} else {
					receiver.cancelTimer(periodicInstruction.label);
				}
			} else {
				// Periods of 60000 ms or more were set as repeating alarms. They are cancelled
				// through the PendingIntent rebuilt from the routine label; without an
				// AlarmManager, nothing is cancelled.
				AlarmManager alarmManager = (AlarmManager) AppContext.context.getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
				if (alarmManager != null) {
					alarmManager.cancel(PeriodicReceiver.getPendingIntent(periodicInstruction.label));
				}
			}
		} else if (instruction instanceof OneShotInstruction) {
			OneShotReceiver receiver = OneShotReceiver.getInstance();
			PeriodicSchedule oneShot = (OneShotInstruction) instruction;
			String routineName = oneShot.label;
			// The routine-name extra and data must match the intent the alarm was set with.
			receiver.cancelAlarm(new Intent(AppContext.context, OneShotReceiver.class)
					.putExtra("EXTRAS_ROUTINE_NAME", routineName)
					.setData(Uri.fromParts("routine", routineName, null)));
		} else {
			// For a PERIODIC event, ConditionType.stop returns without doing anything.
			eventMonitor.stop();
		}
	}

	/**
	 * Returns true for a null event and false for EMPTY. Otherwise it puts the shared empty
	 * instruction (created here once if absent) on the event's measurement, reads the trigger type
	 * of its result, and checks that this type maps back to the event. Complement pairs share one
	 * measurement object. For example, SCREEN_ON and SCREEN_OFF both query SCREEN_ON_OFF, and only
	 * the one matching the result's trigger type gets true.
	 */
	public boolean hasMeasurementRelatedToEvent(ConditionType event) {

		if (event == null || event == ConditionType.EMPTY) return event == null; //null events need no measurements

		ResultMeasurement measurement = ConditionType.getMeasurement(event);
		if (MeasurementInstruction.emptyInstruction == null) {
			MeasurementInstruction.emptyInstruction = new MeasurementInstruction("empty",
					MeasurementType.EMPTY, false);
		}

		measurement.setInstruction(MeasurementInstruction.emptyInstruction);
		TriggerType triggerType = measurement.getResult().getTriggerType();
		// A result with no trigger type matches no event.
		if (triggerType == null) return false;
		ConditionType correspondingEvent = ConditionType.fromType(triggerType);
		return correspondingEvent == event;
	}

	/**
	 * Whether the event's state holds now: Wi-Fi connected or not, power connected or not. Other
	 * events are not states and give false.
	 */
	public boolean isConditionMet(ConditionType event) {
		Context context = AppContext.context;
		switch (event) {
			case WIFI_CONNECTED:
			case WIFI_DISCONNECTED:
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A missing ConnectivityManager or no active network counts as not being on Wi-Fi.
				NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
				boolean wifi = networkInfo != null && networkInfo.isConnected()
						&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
				// Comparing with the requested event makes WIFI_CONNECTED true on Wi-Fi and
				// WIFI_DISCONNECTED true otherwise. The power case below works the same way.
				return wifi == (event == ConditionType.WIFI_CONNECTED);
			case POWER_CONNECTED:
			case POWER_DISCONNECTED:
				// Passing a null receiver for the sticky battery broadcast only returns the last
				// battery intent; nothing stays registered.
				Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				// EXTRA_PLUGGED is 0 when running on battery. A null intent also counts as
				// unplugged, which makes POWER_DISCONNECTED true.
				boolean plugged = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
				return plugged == (event == ConditionType.POWER_CONNECTED);
			default:
				return false;
		}
	}

	/**
	 * Repeated calls for a short-period routine cancel the other mechanism and any earlier Timer
	 * under the same label. A one-shot that has already run is skipped.
	 */
	public void startMonitoring(ScheduleBase instruction) {

		ScheduleTarget eventMonitor = instruction.event;

		if (instruction instanceof PeriodicInstruction) {
			PeriodicReceiver receiver = PeriodicReceiver.getInstance();
			PeriodicInstruction periodicInstruction = (PeriodicInstruction) instruction;
			// short periods run on a job or timer, longer ones on an alarm
			if (periodicInstruction.period < 60000L) {
				if (SdkConfig.useJobScheduler()) {
					// A Timer left over from the non-job path is cancelled before the job is
					// scheduled.
					receiver.cancelTimer(periodicInstruction.label);
					// repeating jobs are only scheduled from API 26
					if (Build.VERSION.SDK_INT >= 26) {
						PeriodicJobService.scheduleJob(AppContext.context, periodicInstruction);
					}
				} else {
					// Likewise, a pending job is cancelled before a Timer takes its place.
					receiver.cancelJob(periodicInstruction);
					String routineName = periodicInstruction.label;
					Intent intent = new Intent(AppContext.context, PeriodicReceiver.class)
							.putExtra("EXTRAS_ROUTINE_NAME", routineName);
					long delay = periodicInstruction.intervalMillis;
					long period = periodicInstruction.period;
					// The Timer first fires after intervalMillis and then about every period ms.
					// For example, a delay of 5000 and a period of 30000 fire near 5 s, 35 s and
					// 65 s from now.
					Timer timer = new Timer();
					timer.schedule(new PeriodicTimerTask(receiver, intent), delay, period);
					// An older Timer under the same name is cancelled after the new one is made.
					// The map entry is then replaced while holding the map's lock.
					receiver.cancelTimer(routineName);
					synchronized (PeriodicReceiver.timers) {
						PeriodicReceiver.timers.put(routineName, timer);
					}
				}
			} else {
				TimeBasedScheduler scheduler = TimeBasedScheduler.getInstance();
				// A positive stored trigger time is reused, so the alarm keeps its earlier phase
				// instead of restarting from now.
				long triggerAt = scheduler.getTriggerTime(periodicInstruction.label);
				if (triggerAt > 0L) {
					long now = receiver.clock.currentTimeMillis();
					// move a past trigger time forward to the next period
					if (triggerAt < now) {
						long period = periodicInstruction.period;
						// Moves to the first period boundary strictly after now. With triggerAt
						// 1000, now 4500 and period 1000: (3500/1000 + 1) * 1000 = 4000, giving
						// 5000. With now 3000 it gives 4000.
						triggerAt += ((now - triggerAt) / period + 1L) * period;
					}
				} else {
					// With no stored time, the first alarm is intervalMillis after now; for
					// example, now 100000 and delay 5000 give 105000.
					long delay = periodicInstruction.intervalMillis;
					triggerAt = receiver.clock.currentTimeMillis();
					triggerAt += delay;
				}
				// The time is saved before the alarm is set, so it is kept even if setting the
				// alarm fails below.
				scheduler.setTriggerTime(periodicInstruction.label, triggerAt);
				PendingIntent pendingIntent = PeriodicReceiver.getPendingIntent(periodicInstruction.label);
				AlarmManager alarmManager = (AlarmManager) AppContext.context.getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
				if (alarmManager != null) {
					try {
						// Wall-clock time that does not wake the device; inexact repeating lets
						// the system shift deliveries.
						alarmManager.setInexactRepeating(AlarmManager.RTC, triggerAt, periodicInstruction.period, pendingIntent);
					} catch (SecurityException e) {
						// alarm could not be set
					}
				}
			}
		} else if (instruction instanceof OneShotInstruction) {
			OneShotReceiver receiver = OneShotReceiver.getInstance();
			PeriodicSchedule oneShot = (OneShotInstruction) instruction;
			if (!receiver.hasAlreadyRun(oneShot.label)) {
				long delay = oneShot.intervalMillis;
				String routineName = oneShot.label;
				Intent intent = new Intent(AppContext.context, OneShotReceiver.class)
						.putExtra("EXTRAS_ROUTINE_NAME", routineName)
						.setData(Uri.fromParts("routine", routineName, null));
				TimeBasedScheduler scheduler = TimeBasedScheduler.getInstance();
				long now = receiver.clock.currentTimeMillis();
				long triggerAt = scheduler.getTriggerTime(routineName);
				if (triggerAt <= 0L) {
					// No stored time yet: run delay ms from now. For example, now 100000 and delay
					// 5000 give 105000.
					triggerAt = delay + now;
				} else if (triggerAt <= now) {
					// trigger time already passed - run now
					receiver.cancelAlarm(intent);
					receiver.runRoutine(routineName);
					return;
				}
				// A stored future time is kept rather than recomputed, so calling again does not
				// push the run later.
				scheduler.setTriggerTime(routineName, triggerAt);
				AlarmManager alarmManager = (AlarmManager) AppContext.context.getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
				if (alarmManager != null) {
					// Every one-shot uses request code 2020; extras do not make PendingIntents
					// distinct, so the intent's routine-specific data keeps each routine's
					// PendingIntent separate.
					PendingIntent broadcast = PendingIntent.getBroadcast(AppContext.context, 2020,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					// A SecurityException leaves the trigger time stored but no alarm set.
					try {
						alarmManager.set(AlarmManager.RTC, triggerAt, broadcast);
					} catch (SecurityException e) {
						// alarm could not be set
					}
				}
			}
		} else {
			// Every other instruction starts its event's monitor through ConditionType.start.
			eventMonitor.start();
		}
	}

	/**
	 * Each constant names a trigger event and its monitor class. The mutable fields are filled in
	 * at runtime and shared by every user of that constant.
	 */
	public enum ConditionType implements ScheduleTarget {

		EMPTY(null),
		ONE_SHOT(OneShotReceiver.class),
		PERIODIC(PeriodicReceiver.class),
		REFRESH_BASE_ROUTINES(NoOpSchedulable.class),
		SCREEN_ON(ScreenOnReceiver.class),
		SCREEN_OFF(ScreenOffReceiver.class),
		BATTERY_LOW(BatteryLowReceiver.class),
		BATTERY_OKAY(BatteryOkayReceiver.class),
		WIFI_ON(WifiOnReceiver.class),
		WIFI_OFF(WifiOffReceiver.class),
		WIFI_CONNECTED(WifiConnectedReceiver.class),
		WIFI_DISCONNECTED(WifiDisconnectedReceiver.class),
		CALL_STARTED(CallStartedReceiver.class),
		CALL_ENDED(CallEndedReceiver.class),
		SIGNIFICANT_MOTION(SignificantMotionReceiver.class),

		DEVICE_BOOT(BootReceiver.class),
		DEVICE_SHUTDOWN(ShutdownReceiver.class),

		HAS_RECENT_LOCATION(HasRecentLocationReceiver.class),
		LACKS_RECENT_LOCATION(LacksRecentLocationReceiver.class),

		POWER_CONNECTED(PowerConnectedReceiver.class),
		POWER_DISCONNECTED(PowerDisconnectedReceiver.class),
		SIGNIFICANT_LOCATION_AND_TIME_CHANGE(SignificantLocationAndTimeChangeReceiver.class),

		INTENSIVE_DATA_TRANSFER_OFF(IntensiveDataTransferOffReceiver.class),
		INTENSIVE_DATA_TRANSFER_ON(IntensiveDataTransferOnReceiver.class),
		;

		static {
			// Nine pairs are linked in both directions. SIGNIFICANT_MOTION,
			// SIGNIFICANT_LOCATION_AND_TIME_CHANGE and the four timer and empty events stay
			// unpaired.
			SCREEN_ON.setComplement(SCREEN_OFF);
			BATTERY_LOW.setComplement(BATTERY_OKAY);
			WIFI_ON.setComplement(WIFI_OFF);
			DEVICE_BOOT.setComplement(DEVICE_SHUTDOWN);
			WIFI_CONNECTED.setComplement(WIFI_DISCONNECTED);
			CALL_STARTED.setComplement(CALL_ENDED);
			POWER_CONNECTED.setComplement(POWER_DISCONNECTED);
			HAS_RECENT_LOCATION.setComplement(LACKS_RECENT_LOCATION);
			INTENSIVE_DATA_TRANSFER_OFF.setComplement(INTENSIVE_DATA_TRANSFER_ON);

			// Measurements are set after complements because setMeasurement copies only to an
			// already linked complement. That is how, for example, CALL_ENDED's measurement also
			// reaches CALL_STARTED.
			SCREEN_ON.setMeasurement(MeasurementType.SCREEN_ON_OFF);
			WIFI_ON.setMeasurement(MeasurementType.WIFI_ON_OFF);
			WIFI_CONNECTED.setMeasurement(MeasurementType.WIFI_CONNECTED);
			POWER_CONNECTED.setMeasurement(MeasurementType.POWER_ON_OFF);
			DEVICE_BOOT.setMeasurement(MeasurementType.DEVICE_ON_OFF);
			CALL_ENDED.setMeasurement(MeasurementType.CALL_IN_OUT);
			HAS_RECENT_LOCATION.setMeasurement(MeasurementType.CHECK_HAS_RECENT_LOCATION);
			BATTERY_LOW.setMeasurement(MeasurementType.CHECK_BATTERY_LEVEL);
			INTENSIVE_DATA_TRANSFER_OFF.setMeasurement(MeasurementType.CHECK_INTENSIVE_DATA_TRANSFER);
		}

		/**
		 * Class of the monitor for this event, null if there is none
		 */
		public final Class<? extends ScheduleTarget> monitorClass;
		/**
		 * Filled by initMonitor on each start or stop. It stays null for the periodic, one-shot
		 * and refresh events.
		 */
		public ScheduleTarget monitor;      // The monitor instance
		/**
		 * Set in both directions by setComplement. It is null for unpaired events, for which
		 * getComplement throws.
		 */
		public ConditionType complement; // The event that "turns off" the monitor
		/**
		 * Shared with the complement. It is null for events never given one in the static block,
		 * such as SIGNIFICANT_MOTION.
		 */
		public ResultMeasurement measurement; //Measurement related to that event

		ConditionType(Class<? extends ScheduleTarget> clazz) {
			monitorClass = clazz;
		}

		/**
		 * Reads the field directly, so it returns null for events without a measurement.
		 */
		public static ResultMeasurement getMeasurement(ConditionType event) {
			return event.measurement;
		}

		/**
		 * Looks up the monitor instance for this event's monitor class
		 */

		private boolean initMonitor() {
			// Always returns true. PERIODIC, ONE_SHOT and REFRESH_BASE_ROUTINES get a null
			// monitor. Any other unlisted class, including null, throws
			// IllegalArgumentException.
			if (monitorClass == ScreenOnReceiver.class) {
				// Only this branch creates the instance itself when the static field is null. The
				// others take it from the receiver's accessor or holder.
				if (ScreenOnReceiver.instance == null) ScreenOnReceiver.instance = new ScreenOnReceiver();
				monitor = ScreenOnReceiver.instance;
			}
			else if (monitorClass == ScreenOffReceiver.class) {
				monitor = ScreenOffReceiver.getInstance();
			}
			else if (monitorClass == BootReceiver.class) {
				monitor = BootReceiver.getInstance();
			}
			else if (monitorClass == ShutdownReceiver.class) {
				monitor = ShutdownReceiver.getInstance();
			}
			else if (monitorClass == BatteryLowReceiver.class) {
				monitor = BatteryLowReceiver.getInstance();
			}
			else if (monitorClass == BatteryOkayReceiver.class) {
				monitor = BatteryOkayReceiver.getInstance();
			}
			else if (monitorClass == WifiOffReceiver.class) {
				monitor = WifiOffReceiver.Holder.INSTANCE;
			}
			else if (monitorClass == WifiOnReceiver.class) {
				monitor = WifiOnReceiver.Holder.INSTANCE;
			}
			else if (monitorClass == WifiDisconnectedReceiver.class) {
				monitor = WifiDisconnectedReceiver.getInstance();
			}
			else if (monitorClass == WifiConnectedReceiver.class) {
				monitor = WifiConnectedReceiver.getInstance();
			}
			else if (monitorClass == CallStartedReceiver.class) {
				monitor = CallStartedReceiver.getInstance();
			}
			else if (monitorClass == CallEndedReceiver.class) {
				monitor = CallEndedReceiver.getInstance();
			}
			else if (monitorClass == SignificantMotionReceiver.class) {
				monitor = SignificantMotionReceiver.getInstance();
			}
			else if (monitorClass == PowerConnectedReceiver.class) {
				monitor = PowerConnectedReceiver.getInstance();
			}
			else if (monitorClass == PowerDisconnectedReceiver.class) {
				monitor = PowerDisconnectedReceiver.getInstance();
			}
			else if (monitorClass == HasRecentLocationReceiver.class) {
				monitor = HasRecentLocationReceiver.Holder.INSTANCE;
			}
			// location monitors
			else if (monitorClass == LacksRecentLocationReceiver.class) {
				monitor = LacksRecentLocationReceiver.Holder.INSTANCE;
			}
			else if (monitorClass == SignificantLocationAndTimeChangeReceiver.class) {
				monitor = SignificantLocationAndTimeChangeReceiver.getInstance();
			}
			else if (monitorClass == PeriodicReceiver.class) {
				monitor = null; // periodic is special
			}
			else if (monitorClass == IntensiveDataTransferOffReceiver.class) {
				monitor = IntensiveDataTransferOffReceiver.Holder.INSTANCE;
			}
			else if (monitorClass == IntensiveDataTransferOnReceiver.class) {
				monitor = IntensiveDataTransferOnReceiver.Holder.INSTANCE;
			}
			else if (monitorClass == OneShotReceiver.class) {
				monitor = null;
			}
			else if (monitorClass == NoOpSchedulable.class) {
				monitor = null;
			}
			else {
				throw new IllegalArgumentException("Unknown scheduler type: " + monitorClass);
			}
			return true;
		}

		/**
		 * Returns a new set on each call holding every event whose monitor class implements
		 * Marker. EMPTY is left out by the null check in isMarker.
		 */
		public static Set<ConditionType> getMarkedEvents() {
			Set<ConditionType> retval= new HashSet<>();
			for (ConditionType event : ConditionType.values()) {
				if (event.isMarker()) {
					retval.add(event);
				}
			}
			return retval;
		}

		private boolean isMarker() {
			return monitorClass != null && Marker.class.isAssignableFrom(monitorClass);
		}

		/**
		 * Maps a trigger type to the matching event
		 */
		public static ConditionType fromType(TriggerType type) {
			// Constants not listed fall back to EMPTY. hasMeasurementRelatedToEvent returns false
			// for a null type before calling here.
			switch (type) {
				case EMPTY:
					return ConditionType.EMPTY;
				case ONE_SHOT:
					return ConditionType.ONE_SHOT;
				case PERIODIC:
					return ConditionType.PERIODIC;
				case REFRESH_BASE_ROUTINES:
					return ConditionType.REFRESH_BASE_ROUTINES;
				case SCREEN_ON:
					return ConditionType.SCREEN_ON;
				case SCREEN_OFF:
					return ConditionType.SCREEN_OFF;
				case BATTERY_LOW:
					return ConditionType.BATTERY_LOW;
				case BATTERY_OKAY:
					return ConditionType.BATTERY_OKAY;
				case WIFI_ON:
					return ConditionType.WIFI_ON;
				case WIFI_OFF:
					return ConditionType.WIFI_OFF;
				case WIFI_CONNECTED:
					return ConditionType.WIFI_CONNECTED;
				case WIFI_DISCONNECTED:
					return ConditionType.WIFI_DISCONNECTED;
				case CALL_STARTED:
					return ConditionType.CALL_STARTED;
				case CALL_ENDED:
					return ConditionType.CALL_ENDED;
				case SIGNIFICANT_MOTION:
					return ConditionType.SIGNIFICANT_MOTION;
				case DEVICE_BOOT:
					return ConditionType.DEVICE_BOOT;
				case DEVICE_SHUTDOWN:
					return ConditionType.DEVICE_SHUTDOWN;
				case HAS_RECENT_LOCATION:
					return ConditionType.HAS_RECENT_LOCATION;
				case LACKS_RECENT_LOCATION:
					return ConditionType.LACKS_RECENT_LOCATION;
				case POWER_CONNECTED:
					return ConditionType.POWER_CONNECTED;
				case POWER_DISCONNECTED:
					return ConditionType.POWER_DISCONNECTED;
				case SIGNIFICANT_LOCATION_AND_TIME_CHANGE:
					return SIGNIFICANT_LOCATION_AND_TIME_CHANGE;
				case INTENSIVE_DATA_TRANSFER_OFF:
					return INTENSIVE_DATA_TRANSFER_OFF;
				case INTENSIVE_DATA_TRANSFER_ON:
					return INTENSIVE_DATA_TRANSFER_ON;
				default:
					return EMPTY;
			}
		}

		/**
		 * Links both constants at once, so one call per pair is enough.
		 */
		private void setComplement(ConditionType complement) {
			this.complement = complement;
			complement.complement = this;
		}

		/**
		 * Copies to the complement only when it is already linked, so setComplement must run
		 * first.
		 */
		private void setMeasurement(ResultMeasurement measurement) {
			this.measurement = measurement;
			if (complement != null) {
				complement.measurement = measurement;
			}
		}

		@Override public void start() {
			// The monitor is looked up again on every start, so the receiver's current instance is
			// the one started.
			initMonitor();
			// periodic, one-shot and refresh events have no monitor
			if (monitor == null) return;
			monitor.start();
		}

		@Override public void stop() {
			// PERIODIC skips initMonitor entirely. ONE_SHOT and REFRESH_BASE_ROUTINES still pass
			// through it but stop nothing, because their monitor is null.
			if (this == PERIODIC) {
				//Don't handle this here - periodic tasks are stopped elsewhere
				return;
			}
			initMonitor();
			if (monitor == null) return;
			monitor.stop();
		}

		public ConditionType getComplement() {
			if (complement == null) throw new IllegalArgumentException("This event does not have a complement");
			return complement;
		}

		public boolean isSignificantLocationBased() {
			// True when the monitor class is a subtype of Schedule.
			return Schedule.class.isAssignableFrom(monitorClass);
		}
	}

}
