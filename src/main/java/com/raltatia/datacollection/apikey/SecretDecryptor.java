/*
 * Decrypts API key material with AES/CBC/PKCS7Padding. decrypt rebuilds a Base64-encoded AES key
 * from an embedded byte table, decodes that key, and applies it to the Base64-decoded input.
 * ClientConfig also calls aesDecrypt directly for its '&'-separated key format.
 */
package com.raltatia.datacollection.apikey;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecretDecryptor {
  private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
  public Decoder decoder;

  public SecretDecryptor(Decoder decoder) {
    this.decoder = decoder;
  }

  public String decrypt(String key)
      throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
    // Both halves are 32 bytes, so the embedded table must decode to at least 64 bytes or the loop
    // below throws.
    byte[] secretKey = new byte[256 / 8];
    byte[] pass2 = new byte[256 / 8];
    byte[] keyMaterial = new DecoderHolder(decoder).decoder.decode("j70UUkwW+JEfWjpZJRWun8WQxLBoXVAR67p+D5zddDDJnK7qE0RlUbiJ079tWcKEqN39xeKw9Zmq+k8svN97Og==");
    // Even bytes and odd bytes are XOR-ed together to rebuild the encoded AES key
    for (int i = 0; i < secretKey.length; i++) {
      secretKey[i] = keyMaterial[2 * i];
      pass2[i] = keyMaterial[2 * i + 1];
    }

    byte[] result;
    if (secretKey == null || pass2 == null) {
      result = new byte[0];
    } else {
      if (secretKey.length > pass2.length) {
        result = new byte[0];
      } else {
        result = new byte[pass2.length];
        for (int i = 0; i < pass2.length; i++) {
          // With equal lengths, i % secretKey.length is just i, so result is a byte-by-byte XOR of
          // the two halves.
          result[i] = (byte) (secretKey[i] ^ pass2[i % secretKey.length]);
        }
      }
    }
    // The XOR result is read as text and Base64-decoded again to get the raw AES key, which must
    // be 16, 24 or 32 bytes for the cipher to accept it.
    return new String(aesDecrypt(decoder.decode(new String(result)), this.decoder.decode(key)));
  }

  public byte[] aesDecrypt(byte[] key, byte[] encrypted)
      throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {

    // Input layout is a 16-byte IV followed by ciphertext; input shorter than 16 bytes gives an
    // invalid ciphertext range and throws before the cipher runs.
    byte[] iv = Arrays.copyOfRange(encrypted, 0, 16);
    byte[] textBytes = Arrays.copyOfRange(encrypted, 16, encrypted.length);
    IvParameterSpec ivSpec = new IvParameterSpec(iv);
    SecretKeySpec newKey = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
    return cipher.doFinal(textBytes);
  }
}
