/*
 * Mutable wrapper holding one Decoder, which SecretDecryptor reads straight back.
 */
package com.raltatia.datacollection.apikey;

public class DecoderHolder {
  public Decoder decoder;

  public DecoderHolder(Decoder decoder) {
    this.decoder = decoder;
  }
}
