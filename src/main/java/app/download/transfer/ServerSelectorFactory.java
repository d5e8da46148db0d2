/*
 * Builds one ServerSelector from the context, telephony service, device capabilities, download
 * configuration, zoned server list and feature flags, all passed through unchanged in the
 * constructor. DownloadTask reads the serverSelector field right after construction to choose the
 * download server and build its URL.
 */
package app.download.transfer;

import android.content.Context;
import android.telephony.TelephonyManager;

import sdk.data.agent.core.common.FeatureFlags;
import app.device.capabilities.DeviceCapabilities;
import app.speedtest.sdk.core.engine.measurement.transfer.ServerSelector;
import sdk.core.engine.shared.lib.test.speed.TransferStats;
import sdk.core.engine.shared.lib.config.DownloadConfig;

import java.util.List;

public class ServerSelectorFactory {

    public ServerSelector serverSelector;

    public ServerSelectorFactory(Context context, TelephonyManager telephonyManager, DeviceCapabilities capabilities,
                                 DownloadConfig config, List<TransferStats.ServerEntry> zonedServers, FeatureFlags featureFlags) {
        this.serverSelector =
                new ServerSelector(context, telephonyManager, capabilities, config, zonedServers, featureFlags);
    }
}
