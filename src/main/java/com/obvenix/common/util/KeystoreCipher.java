/*
 * Seals and opens short strings, such as saved passwords, with an AES key that lives in the
 * Android key store. encrypt and decrypt both fetch the key through getKey, which creates it under
 * one fixed alias on first use and reuses it afterwards. Values sealed earlier therefore stay
 * readable for as long as that key survives. Every failure is swallowed and reported as null
 * rather than thrown.
 */
package com.obvenix.common.util;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 本地保存的密码加密：AES/GCM，密钥由 Android Keystore 生成并保管，不离开 Keystore。
 * Sealed text is "iv:ciphertext" in Base64. Empty text stays empty. What can't be sealed (no AES
 * keys in the key store before Android 6.0) or opened (the key is gone, e.g. after a restore on
 * another device) comes back null, so it is simply not kept.
 */
public class KeystoreCipher {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "local_secret";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the cipher makes a fresh random one, read back with getIV; the
            // same text seals differently each time.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String sealed) {
        if (TextUtils.isEmpty(sealed)) {
            return sealed;
        }
        try {
            // Base64 output never contains a colon, so text made by encrypt splits into exactly
            // the IV and the ciphertext; input without a colon fails on parts[1] and gives null.
            String[] parts = sealed.split(":");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // GCM checks a 128-bit tag, so ciphertext that was altered or sealed with another key
            // fails in doFinal and yields null.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKey getKey() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new GeneralSecurityException("no AES keys in the key store before Android 6.0");
        }
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The AndroidKeyStore provider is initialised with load(null); it takes no stream and no
        // password.
        keyStore.load(null);
        // Reusing the stored key is what keeps earlier sealed values decryptable; generating a new
        // key under the same alias would replace it.
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
