/*
 * Bundles the client secrets and SDK configuration that UploadRunnable needs to build the URL, the
 * headers and the HMAC signature.
 */
package com.raltatia.datacollection.sending;

import com.raltatia.datacollection.apikey.ClientSecrets;

import sdk.data.agent.core.common.config.SdkConfig;

public class SendingConfig {
    public ClientSecrets settings;
    public SdkConfig store;
    public SendingConfig(ClientSecrets clientSecrets, SdkConfig store) {
        this.settings = clientSecrets;
        this.store = store;
    }
}
