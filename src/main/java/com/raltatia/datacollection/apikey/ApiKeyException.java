/*
 * Checked exception thrown by ClientConfig.parseApiKey when decryption or JSON parsing fails.
 */
package com.raltatia.datacollection.apikey;

public class ApiKeyException extends Exception {
  public ApiKeyException(String message) {
    super(message);
  }
}
