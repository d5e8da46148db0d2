package com.raltatia.datacollection.routines;

import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementRegistry;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.telephony.ServerTarget;
import com.raltatia.datacollection.schedule.Measurement;
import com.raltatia.datacollection.schedule.PeriodicInstruction;
import com.raltatia.datacollection.schedule.ScheduleBase;
import com.raltatia.datacollection.support.AppServices;
import com.raltatia.datacollection.threading.MeasurementExecutor;
import com.raltatia.datacollection.threading.MeasurementTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.data.agent.core.common.config.SdkConfig;

/**
 * The routines: named lists of measurements, started by their schedule (a routine name) or by an
 * event (the event's name). Routines run only while collection is on.
 */
public class RoutineService {
    public static final String CORE_ROUTINE = "core";

    /**
     * Keys are routine names or event names (ConditionType.name(), e.g. "BATTERY_LOW"). A name
     * with no entry runs nothing.
     */
    public static final Map<String, MeasurementType[]> routines = new HashMap<>();

    static {
        routines.put(CORE_ROUTINE, new MeasurementType[]{MeasurementType.CORE});
    }

    /** The schedules started with collection, from the configuration. */
    public static List<ScheduleBase> getBaseSchedules() {
        // The list is rebuilt from the current configuration on each call. When core is disabled
        // it is empty and no schedule starts or stops.
        SdkConfig config = ConfigurationManager.getInstance().config;
        List<ScheduleBase> schedules = new ArrayList<>();
        if (config.isCoreEnabled()) {
            schedules.add(new PeriodicInstruction(CORE_ROUTINE, config.getCoreStartDelay(), config.getCoreInterval()));
        }
        return schedules;
    }

    public static void startBaseRoutines() {
        // Schedules start before the telephony targets; stopBaseRoutines undoes both in the same
        // order.
        Measurement scheduler = new Measurement();
        for (ScheduleBase schedule : getBaseSchedules()) {
            scheduler.startMonitoring(schedule);
        }
        // the listeners the core measurements read from (telephony monitors)
        for (ServerTarget target : new MeasurementRegistry().getTargets()) {
            target.start();
        }
    }

    public static void stopBaseRoutines() {
        Measurement scheduler = new Measurement();
        for (ScheduleBase schedule : getBaseSchedules()) {
            scheduler.stopMonitoring(schedule);
        }
        for (ServerTarget target : new MeasurementRegistry().getTargets()) {
            target.stop();
        }
    }

    /** Runs the routine's measurements on the measurement executor. */
    public static void runRoutine(String routineName) {
        MeasurementType[] types = routines.get(routineName);
        // An unknown name and collection being off both end here. The "collecting" preference
        // defaults to false, so nothing runs until it is set.
        if (types == null || !AppServices.InstanceHolder.INSTANCE.getPreferences().getBoolean("collecting", false)) {
            return;
        }
        for (MeasurementType type : types) {
            // One task per measurement type, each tagged with the routine name.
            MeasurementExecutor.getInstance().execute(new MeasurementTask(new MeasurementInstruction(routineName, type, true)));
        }
    }

    /** Runs the routine tied to an event, if the configuration has one. */
    public static void startRoutine(Measurement.ConditionType event) {
        // The routine is looked up by the enum's name, so its key in routines must match that name
        // exactly.
        runRoutine(event.name());
    }
}
