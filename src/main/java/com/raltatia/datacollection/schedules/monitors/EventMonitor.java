package com.raltatia.datacollection.schedules.monitors;

import android.content.Intent;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedule.Measurement.ConditionType;
import com.raltatia.datacollection.support.ReceiverRegistrar;

/**
 * Monitor of one event: while started it listens to its broadcast actions and starts the event's
 * routine for each matching intent. Events with no broadcast are reported by the measurement that
 * detects them.
 */
public class EventMonitor extends MonitorBase {
    public final ConditionType event;
    public final String[] actions;

    public EventMonitor(ConditionType event, String... actions) {
        this.event = event;
        this.actions = actions;
    }

    /** Whether the intent means this event (an action can carry either side of a pair). */
    public boolean matches(Intent intent) {
        // Accepts every intent of the monitor's actions. Monitors that share an action narrow this
        // to their side.
        return true;
    }

    @Override
    public void onIntentReceived(Intent intent) {
        if (matches(intent)) {
            RoutineService.startRoutine(event);
        }
    }

    @Override
    public void onStart() {
        // A monitor with no actions registers nothing. onStop must then skip unregistering, since
        // unregisterReceiver throws for a receiver that was never registered.
        if (actions.length > 0) {
            ReceiverRegistrar.registerActions(this, actions);
        }
    }

    @Override
    public void onStop() {
        if (actions.length > 0) {
            AppContext.context.unregisterReceiver(this);
        }
    }

    @Override
    public String getName() {
        // Equals the event's enum name, which is also the key of its routine.
        return event.name();
    }
}
