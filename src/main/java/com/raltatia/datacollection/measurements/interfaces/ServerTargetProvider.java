/*
 * Exposes a set of server targets; UdpMeasurement answers through its registry.
 */
package com.raltatia.datacollection.measurements.interfaces;

import com.raltatia.datacollection.measurements.telephony.ServerTarget;

import java.util.Set;

public interface ServerTargetProvider {
    Set<ServerTarget> getTargets();
}
