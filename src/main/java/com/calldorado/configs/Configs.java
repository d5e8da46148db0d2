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
    /**
     * TimingConfig is built without a context and is not among the groups clear() forgets.
     */
    private final TimingConfig timingConfig = new TimingConfig();
    private final AppConfig appConfig;
    private final HeartbeatConfig heartbeatConfig;
    private final BannerConfig bannerConfig;
    private final SyncConfig syncConfig;
    private final EventConfig eventConfig;
    private final CallConfig callConfig;
    private final CallStateConfig callStateConfig;
    private final BlockingConfig blockingConfig;
    private final Activation activation;
    private final DebugConfig debugConfig;
    private final AdConfig adConfig;
    private final DisplayConfig displayConfig;
    private final FeatureConfig featureConfig;
    private final TextConfig textConfig;
    private final UserConfig userConfig;
    private final WeatherConfig weatherConfig;
    private final LocationConfig locationConfig;
    private final UiConfig uiConfig;
    private final CallLogCardConfig callLogCardConfig;
    private final NewsConfig newsConfig;

    /**
     * Order matters: SessionConfig takes the ClientConfig and SdkConfig takes the SessionConfig,
     * so each must already exist.
     */
    public Configs(Context context) {
        // Each group opens its own preferences file as it is built.
        clientConfig = new ClientConfig(context);
        sessionConfig = new SessionConfig(context, clientConfig);
        sdkConfig = new SdkConfig(context, sessionConfig);
        serverConfig = new ServerConfig(context);
        statsConfig = new StatsConfig(context);
        consentConfig = new ConsentConfig(context);
        permissionConfig = new PermissionConfig(context);
        packageConfig = new PackageConfig(context);
        appConfig = new AppConfig(context);
        heartbeatConfig = new HeartbeatConfig(context);
        bannerConfig = new BannerConfig(context);
        syncConfig = new SyncConfig(context);
        eventConfig = new EventConfig(context);
        callConfig = new CallConfig(context);
        callStateConfig = new CallStateConfig(context);
        blockingConfig = new BlockingConfig(context);
        // Activation gets this while the constructor is still running. It only stores it and reads
        // other groups later through the getters, by which time all fields are set.
        activation = new Activation(context, this);
        debugConfig = new DebugConfig(context);
        adConfig = new AdConfig(context);
        displayConfig = new DisplayConfig(context);
        featureConfig = new FeatureConfig(context);
        textConfig = new TextConfig(context);
        userConfig = new UserConfig(context);
        weatherConfig = new WeatherConfig(context);
        locationConfig = new LocationConfig(context);
        uiConfig = new UiConfig(context);
        callLogCardConfig = new CallLogCardConfig(context);
        newsConfig = new NewsConfig(context);
    }

    /** Forgets every stored setting. */
    public void clear() {
        // Each listed group clears its own file; a group left out of this list keeps its values.
        for (BaseConfig config : new BaseConfig[]{clientConfig, sessionConfig, sdkConfig, serverConfig, statsConfig, consentConfig, permissionConfig, packageConfig, appConfig, syncConfig, eventConfig, callConfig, callStateConfig, blockingConfig, activation, debugConfig, adConfig, displayConfig, featureConfig, textConfig, userConfig, bannerConfig, weatherConfig, locationConfig, uiConfig, callLogCardConfig, newsConfig}) {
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

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public DebugConfig getDebugConfig() {
        return debugConfig;
    }

    public Activation getActivation() {
        return activation;
    }

    public BlockingConfig getBlockingConfig() {
        return blockingConfig;
    }

    public CallStateConfig getCallStateConfig() {
        return callStateConfig;
    }

    public CallConfig getCallConfig() {
        return callConfig;
    }

    public EventConfig getEventConfig() {
        return eventConfig;
    }

    public SyncConfig getSyncConfig() {
        return syncConfig;
    }

    public BannerConfig getBannerConfig() {
        return bannerConfig;
    }

    public HeartbeatConfig getHeartbeatConfig() {
        return heartbeatConfig;
    }

    public WeatherConfig getWeatherConfig() {
        return weatherConfig;
    }

    public LocationConfig getLocationConfig() {
        return locationConfig;
    }

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    public CallLogCardConfig getCallLogCardConfig() {
        return callLogCardConfig;
    }

    public NewsConfig getNewsConfig() {
        return newsConfig;
    }
}
