/*
 * Hashes a string's bytes with a MessageDigest and formats each digest byte with a decoded pattern
 * through String.format. hexDigestLowerCase reuses that result and lowercases it. Empty input and
 * every failure return null, and failures are logged first.
 */
package com.huawei.updatesdk.sdk.digest;

import com.huawei.updatesdk.sdk.base.log.core.impl.SdkLog;
import com.huawei.updatesdk.sdk.base.util.StringUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class HashUtil {
    private static String TAG = StringDecoder.decode("");

    public static String hexDigest(String str) {
        // Null and empty input return null before any digest work is done.
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode(""));
            instance.update(str.getBytes(StringDecoder.decode("")));
            StringBuffer stringBuffer = new StringBuffer();
            // One formatted chunk is appended per digest byte, in digest order.
            for (byte b : instance.digest()) {
                stringBuffer.append(String.format(StringDecoder.decode(""), new Object[]{Byte.valueOf(b)}));
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            SdkLog.error(TAG, StringDecoder.decode(""));
            return null;
        } catch (UnsupportedEncodingException e) {
            SdkLog.error(TAG, StringDecoder.decode(""));
            return null;
        } catch (IllegalFormatException e) {
            // A format failure reuses str as the log tag and falls through to the shared error log
            // below, which also returns null.
            str = TAG;
        } catch (Exception e) {
            SdkLog.error(TAG, StringDecoder.decode(""));
            return null;
        }
        SdkLog.error(str, StringDecoder.decode(""));
        return null;
    }

    public static String hexDigestLowerCase(String str) {
        String hexDigest = hexDigest(str);
        if (hexDigest == null) {
            return null;
        }
        // Lowercasing uses the default locale, and null from hexDigest is passed straight through.
        return hexDigest.toLowerCase(Locale.getDefault());
    }
}
