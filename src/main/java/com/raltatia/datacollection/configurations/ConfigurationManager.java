package com.raltatia.datacollection.configurations;

import sdk.common.shared.lib.core.measurements.udp.UdpConfig;

import sdk.data.agent.core.common.config.SdkConfig;

/**
 * Holds the configuration in use.
 */
public class ConfigurationManager {
    public static ConfigurationManager instance;

    public SdkConfig config = new SdkConfig();

    /**
     * Lazy creation under the class lock; the public static field can still be replaced directly.
     */
    public static synchronized ConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationManager();
        }
        return instance;
    }

    /** Settings of the UDP test; its server is set here. */
    public UdpConfig udpConfig = new UdpConfig();

    /**
     * The same object every time, so changes made to it are seen by every caller.
     */
    public UdpConfig getUdpConfig() {
        return udpConfig;
    }

    public SdkConfig getConfig() {
        return config;
    }

    /**
     * Returns the same object as getConfig.
     */
    public SdkConfig getCurrentConfig() {
        return config;
    }
}
