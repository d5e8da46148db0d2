/*
 * Turns text into bytes; Base64Decoder is the implementation the key code uses.
 */
package com.raltatia.datacollection.apikey;

public interface Decoder {

  byte[] decode(String s);
}
