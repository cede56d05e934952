/*
 * Reversibly encrypts strings with a symmetric cipher and marks each result with a fixed prefix,
 * so callers can pass plain or already-encrypted text to encrypt and decrypt without double work.
 * The key is derived once, at class load. A message digest of a decoded constant is rendered as
 * lowercase hex and cut to its first 16 characters, and those characters' bytes build the
 * SecretKeySpec used in both directions. encrypt returns the prefix followed by unwrapped Base64
 * of the cipher output, and decrypt strips the prefix, Base64-decodes and reverses the cipher.
 */
package com.daltedex.module_callershow.util;

import android.text.TextUtils;
import android.util.Base64;

import com.hunting.matrix_callershow.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CSEncryptUtil {

    private static final String PREFIX_H = StringDecoder.decode("");
    private static final String TAG = CSEncryptUtil.class.getSimpleName();
    /**
     * Sixteen hex characters give a 16-byte key, since every hex digit encodes as a single byte.
     */
    private static String key = SHA(StringDecoder.decode("")).substring(0, 16);

    /**
     * Returns null for null or empty input, and when the digest algorithm is unavailable.
     */
    private static String SHA(String input) {
        String result = null;
        if ((input != null) && (input.length() > 0)) {
            try {
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
                digest.update(input.getBytes());
                byte[] bytes = digest.digest();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < bytes.length; i++) {
                    int j = bytes[i];
                    // Java bytes are signed, so adding 256 maps -1 to 255 and toHexString then
                    // yields "ff" instead of an eight-digit negative form.
                    if (j < 0) {
                        j += 256;
                    }
                    // Pads values below 16, so 10 becomes "0a" and every byte adds exactly two
                    // characters.
                    if (j < 16) {
                        buffer.append('0');
                    }
                    buffer.append(Integer.toHexString(j));
                }
                result = buffer.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;

    }


    public static String encrypt(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        // Input that already carries the prefix comes back unchanged, so calling encrypt twice
        // does not encrypt twice.
        if (isEncrypted(origin)) {
            return origin;
        }
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), StringDecoder.decode(""));
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);
            byte[] encoder = cipher.doFinal(origin.getBytes());
            return PREFIX_H + Base64.encodeToString(encoder, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the cipher step failed, which is distinct from empty input, because empty
        // input is returned as given.
        return null;
    }

    public static boolean isEncrypted(String origin) {
        return origin.startsWith(PREFIX_H);
    }

    /**
     * Empty input comes back as given, and input without the prefix is treated as plain text and
     * returned unchanged. Any failure in Base64 decoding or decryption yields null.
     */
    public static String decrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        if (isEncrypted(input)) {
            String target = input.substring(PREFIX_H.length());
            try {
                byte[] decoder = Base64.decode(target, Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
                SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), StringDecoder.decode(""));
                cipher.init(Cipher.DECRYPT_MODE, keyspec);
                byte[] encoder = cipher.doFinal(decoder);
                // Uses the platform default charset, the same one origin.getBytes() uses in
                // encrypt.
                return new String(encoder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return input;
    }
}
