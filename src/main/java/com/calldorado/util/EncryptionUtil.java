package com.calldorado.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES for the numbers and replies that the SDK passes through broadcasts. The key is made at
 * random in each process and never leaves it, so only this app's own receivers can read them.
 */
public class EncryptionUtil {

    private static final SecureRandom random = new SecureRandom();
    /**
     * Held only in memory: data encrypted before a process restart no longer decrypts, and decrypt
     * returns null.
     */
    private static SecretKey key;

    /**
     * Synchronized so that two threads using it for the first time cannot create two different
     * keys.
     */
    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            key = generator.generateKey();
        }
        return key;
    }

    public static byte[] generateIv() {
        // 16 bytes, the AES block size that CBC needs as its iv.
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }

    public static byte[] encrypt(byte[] data, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, data, iv);
    }

    /** Encrypts with a new iv, which leads the result. */
    public static byte[] encrypt(byte[] data) {
        // A fresh iv for every message makes equal plaintexts encrypt differently.
        byte[] iv = generateIv();
        byte[] encrypted = encrypt(data, iv);
        // Layout: 16 bytes of iv, then the ciphertext. A 5-byte plaintext is padded to 16, so the
        // result is 32 bytes.
        byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return out;
    }

    /** The text, or null when the data does not decrypt. */
    public static String decrypt(byte[] data, byte[] iv) {
        byte[] plain = run(Cipher.DECRYPT_MODE, data, iv);
        // The bytes are read as UTF-8, so callers must encrypt the UTF-8 bytes of their text.
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    /** Decrypts what encrypt(data) made. */
    public static String decrypt(byte[] data) {
        // Anything shorter than the 16-byte iv cannot have come from encrypt(data).
        if (data == null || data.length < 16) {
            return null;
        }
        return decrypt(Arrays.copyOfRange(data, 16, data.length), Arrays.copyOf(data, 16));
    }

    private static byte[] run(int mode, byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key(), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
