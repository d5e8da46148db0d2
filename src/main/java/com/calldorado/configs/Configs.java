package com.calldorado.configs;

import android.content.Context;

/**
 * All of the SDK's settings, grouped as the server reply and the receivers use them.
 */
public class Configs {

    private final ClientConfig clientConfig;
    private final SessionConfig sessionConfig;
    private final SdkConfig sdkConfig;
    private final ServerConfig serverConfig;
    private final StatsConfig statsConfig;
    private final ConsentConfig consentConfig;
    private final PermissionConfig permissionConfig;
    private final PackageConfig packageConfig;
    private final TimingConfig timingConfig = new TimingConfig();
    private final AppConfig appConfig;

    public Configs(Context context) {
        clientConfig = new ClientConfig(context);
        sessionConfig = new SessionConfig(context, clientConfig);
        sdkConfig = new SdkConfig(context, sessionConfig);
        serverConfig = new ServerConfig(context);
        statsConfig = new StatsConfig(context);
        consentConfig = new ConsentConfig(context);
        permissionConfig = new PermissionConfig(context);
        packageConfig = new PackageConfig(context);
        appConfig = new AppConfig(context);
    }

    /** Forgets every stored setting. */
    public void clear() {
        for (BaseConfig config : new BaseConfig[]{clientConfig, sessionConfig, sdkConfig, serverConfig, statsConfig,
                consentConfig, permissionConfig, packageConfig, appConfig}) {
            config.clear();
        }
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public SessionConfig getSessionConfig() {
        return sessionConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public StatsConfig getStatsConfig() {
        return statsConfig;
    }

    public ConsentConfig getConsentConfig() {
        return consentConfig;
    }

    public PermissionConfig getPermissionConfig() {
        return permissionConfig;
    }

    public PackageConfig getPackageConfig() {
        return packageConfig;
    }

    public TimingConfig getTimingConfig() {
        return timingConfig;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
