package com.raltatia.reflection;

import org.json.JSONObject;

/**
 * Told how a reflector run ended: with its result, or with the status that stopped it.
 */
public interface ReflectorListener {

    enum ReflectionStatus {
        CONFIGURATION_NOT_PROVIDED,
        /** The reflector's address could not be resolved or the socket not opened. */
        SOCKET_ERROR,
        /** No probe came back before its timeout. */
        NO_RESPONSE
    }

    /**
     * Called on the thread that ran the probes, with at least one reply counted.
     */
    void onReflectionFinished(JSONObject result);

    /**
     * Called instead of onReflectionFinished; a run reports exactly one of the two.
     */
    void onReflectionError(ReflectionStatus status);
}
