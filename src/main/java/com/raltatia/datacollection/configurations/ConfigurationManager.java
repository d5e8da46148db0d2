package com.raltatia.datacollection.configurations;

import sdk.data.agent.core.common.config.SdkConfig;

/**
 * Holds the configuration in use.
 */
public class ConfigurationManager {
    public static ConfigurationManager instance;

    public SdkConfig config = new SdkConfig();

    public static synchronized ConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationManager();
        }
        return instance;
    }

    public SdkConfig getConfig() {
        return config;
    }
}
