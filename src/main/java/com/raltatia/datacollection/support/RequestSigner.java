/*
 * Signs request payloads with HMAC-SHA256 under a hex-encoded key, returning the tag as uppercase
 * hex, and wraps the same bytes as a JSON request body.
 */
package com.raltatia.datacollection.support;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.ByteString;

/**
 * HMAC signing and JSON request body helpers.
 */
public class RequestSigner {

    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Build an HMAC SHA-256 value. Returns an empty string on failure.
     */
    public static String hmacSha256Hex(byte[] payloadBytes, String hexKey) {
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            // The key text is hex-decoded, so each two characters make one key byte.
            byte[] binaryKey = ByteString.decodeHex(hexKey).toByteArray();
            SecretKeySpec secretKey = new SecretKeySpec(binaryKey, "HmacSHA256");

            hmac.init(secretKey);

            // The 32-byte tag becomes a 64-character hex string.
            return new String(toHexChars(hmac.doFinal(payloadBytes)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Only these two checked exceptions map to the empty string; other exceptions
            // propagate.
            return "";
        }
    }

    public static char[] toHexChars(byte[] bytes) {
        char[] result = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF removes sign extension: byte -85 becomes 171, which gives
            // HEX_CHARS[10] and HEX_CHARS[11], that is "AB".
            int v = bytes[i] & 0xFF;
            result[i * 2] = HEX_CHARS[v >>> 4];
            result[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }

        return result;
    }

    public static RequestBody toJsonBody(byte[] payloadBytes) {
        return RequestBody.create(MediaType.parse(
                "application/json; charset=utf-8"), payloadBytes);
    }
}
