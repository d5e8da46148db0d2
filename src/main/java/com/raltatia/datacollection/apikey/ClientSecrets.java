/*
 * Read-only view of the client credentials and endpoints, implemented by ClientConfig.
 */
package com.raltatia.datacollection.apikey;

public interface ClientSecrets {
  String getClientId();
  String getHmacKey();
  String getDataUrl();
  String getApiUrl();
  String getClientSecret();
}
