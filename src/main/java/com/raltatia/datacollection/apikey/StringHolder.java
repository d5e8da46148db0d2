/*
 * Mutable wrapper around one String, readable through the field or getValue.
 */
package com.raltatia.datacollection.apikey;

public class StringHolder {
  public String value;

  public StringHolder(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
