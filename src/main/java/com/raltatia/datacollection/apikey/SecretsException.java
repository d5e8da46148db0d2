/*
 * Checked exception that carries only a message string, like ApiKeyException.
 */
package com.raltatia.datacollection.apikey;

public class SecretsException extends Exception {
  public SecretsException(String message) {
    super(message);
  }
}
