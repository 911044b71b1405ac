/*
 * Encrypts and decrypts text with AES. encrypt turns the UTF-8 bytes into ciphertext and then into
 * Base64 without line breaks, and decrypt undoes these steps in reverse order. Both go through
 * run, which turns any cipher failure into an unchecked IllegalStateException.
 */
package com.game.sdk.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the 16-character key's UTF-8 bytes; ciphertext as Base64 (NO_WRAP).
 */
public class AesUtil {

    private static byte[] run(int mode, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must number 16, 24 or 32, or init fails.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String key, String plain) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) {
        return new String(run(Cipher.DECRYPT_MODE, key, Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
