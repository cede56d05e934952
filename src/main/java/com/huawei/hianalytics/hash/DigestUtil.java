/*
 * Hashes two strings joined with the current time in milliseconds and hands that timestamp and the
 * digest bytes to an optional callback. An unknown algorithm name surfaces as
 * NoSuchAlgorithmException thrown to the caller, while an unsupported charset is only logged.
 */
package com.huawei.hianalytics.hash;

import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtil {
    /**
     * The same timestamp that went into the hashed input is passed to onDigest, so a receiver can
     * recompute the digest from first, second and that value.
     */
    public static void computeDigest(String first, String second, DigestCallback digestCallback) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.get(""));
        long currentTimeMillis = System.currentTimeMillis();
        // the current time is appended so each digest is unique
        String input = first + second + currentTimeMillis;
        try {
            byte[] digest = messageDigest.digest(input.getBytes(StringDecoder.get("")));
            // A null callback is allowed; the digest is then computed and discarded.
            if (digestCallback != null) {
                digestCallback.onDigest(currentTimeMillis, digest);
            }
        } catch (UnsupportedEncodingException e) {
            Log.w(StringDecoder.get(""), StringDecoder.get(""));
        }
    }

    public interface DigestCallback {
        void onDigest(long timestamp, byte[] digest);
    }
}
