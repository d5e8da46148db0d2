/*
 * Decoder that passes Base64 text to android.util.Base64 with the NO_WRAP flag.
 */
package com.raltatia.datacollection.apikey;

import android.util.Base64;

public class Base64Decoder implements Decoder {

  @Override
  public byte[] decode(String s) {
    return Base64.decode(s, Base64.NO_WRAP);
  }
}
