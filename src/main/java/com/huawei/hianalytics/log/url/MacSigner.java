/*
 * Computes a keyed MAC over a string and returns it as Base64 text. sign hands both strings to
 * computeMac, which turns them into bytes, builds the key spec and runs the Mac; sign then
 * Base64-encodes the result without line wrapping.
 */
package com.huawei.hianalytics.log.url;

import android.util.Base64;

import com.huawei.hianalytics.logging.HiLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Mac signer: produces a Base64 encoded signature, see {@link #sign(String, String)}.
 */
public abstract class MacSigner {
    /**
     * Signature core method.
     *
     * @param data Data
     * @param key Key
     * @return Signature string
     */
    public static String sign(String data, String key) {
        byte[] signature = computeMac(data, key);
        signature = Base64.encode(signature, Base64.NO_WRAP);
        if (signature == null) {
            return null;
        }
        return new String(signature, Charset.forName(StringDecoder.decode("")));
    }

    private static byte[] computeMac(String data, String key) {
        byte[] inputBytes = data.getBytes(Charset.forName(StringDecoder.decode("")));
        byte[] keyBytes = key.getBytes(Charset.forName(StringDecoder.decode("")));
        SecretKeySpec skey = new SecretKeySpec(keyBytes, StringDecoder.decode(""));
        try {
            // The Mac algorithm is read back from the key spec, so the key and the Mac always use
            // the same algorithm name.
            Mac mac = Mac.getInstance(skey.getAlgorithm());
            mac.init(skey);
            return mac.doFinal(inputBytes);

        } catch (NoSuchAlgorithmException e) {
            HiLog.warn(StringDecoder.decode(""), StringDecoder.decode(""));
            // A missing algorithm or a rejected key gives an empty array instead of an exception,
            // so sign then returns an empty string rather than failing.
            return new byte[0];
        } catch (InvalidKeyException e) {
            HiLog.warn(StringDecoder.decode(""), StringDecoder.decode(""));
            return new byte[0];
        }
    }
}
