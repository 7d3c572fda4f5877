/*
 * Encrypts UTF-8 text with a UTF-8 key and returns the ciphertext as Base64 text on a single line.
 */
package com.ls2021.notes.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key, as the server's SMS request reads it.
 */
public class AES {

    public static String encryptToBase64(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // A key that is not 16, 24 or 32 bytes long in UTF-8, among other failures, ends up
            // here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
