/*
 * Builds and sends an ad configuration request, then returns the parsed ad entries. call gathers
 * query parameters from the app options and device details, and adds a JSON payload passed through
 * NagaUtils.encryptWithPublicKey using a key taken from the current AdConfig. It then fetches the
 * URL and checks the response code. If the response carries an encrypted string, that string is
 * decrypted with 16 random bytes generated earlier in the same call. Each element of the resulting
 * array is parsed into an AdInfo5.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NagaOptions;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigFetcher implements Callable<List<AdInfo5>> {
    public Context context;

    public AdConfigFetcher(Context ctx) {
        this.context = ctx;
    }

    @Override
    public List<AdInfo5> call() throws Exception {
        // These 16 random bytes become the symmetric key for the response, not an IV. They reach
        // the server inside the encrypted payload and are decoded again before decryption.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        // Flag 2 is Base64.NO_WRAP, so the string has no line break. Sixteen bytes encode to 24
        // characters, padding included.
        String cipherName = Base64.encodeToString(iv, 2);
        Context c = context;
        Map<String, String> infoMap = new HashMap<>();
        // Any failure while gathering parameters is swallowed. The request still goes out with
        // whatever entries were added before the failure, possibly none.
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            NagaOptions options = NagaAds.getOptions();
            // With null options the app id, channel and oaid entries are left out, and so is the
            // token in the payload.
            if (options != null) {
                infoMap.put(StringDecoder.decode(""), options.getAppId());
                infoMap.put(StringDecoder.decode(""), options.getAppChannel());
                infoMap.put(StringDecoder.decode(""), options.getOaid());
            }
            // Device fields and the encrypted payload are added only when DeviceInfo returns an
            // instance.
            if (deviceInfo != null) {
                infoMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
                infoMap.put(StringDecoder.decode(""), c.getPackageName());
                infoMap.put(StringDecoder.decode(""), deviceInfo.getVersionName(c));
                infoMap.put(StringDecoder.decode(""), String.valueOf(1));
                infoMap.put(StringDecoder.decode(""), Build.MANUFACTURER);
                infoMap.put(StringDecoder.decode(""), Build.MODEL);
                infoMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenWidth(c)));
                infoMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getScreenHeight(c)));
                infoMap.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getDensity(c)));
                infoMap.put(StringDecoder.decode(""), String.valueOf(1));
                infoMap.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
                infoMap.put(StringDecoder.decode(""), deviceInfo.getLocale());
                infoMap.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
                AdConfig config = AdManager.getInstance().getConfig();
                // Without a current AdConfig, the two payload entries are left out of the request.
                if (config != null) {
                    JSONObject data = new JSONObject();
                    data.put(StringDecoder.decode(""), cipherName);
                    data.put(StringDecoder.decode(""), String.valueOf(deviceInfo.getNetworkType(c)));
                    data.put(StringDecoder.decode(""), NagaUtils.getLocalIp(c));
                    if (options != null) {
                        data.put(StringDecoder.decode(""), options.getToken());
                    }
                    String key = config.getEncryptionKey(StringDecoder.decode(""));
                    // The key string is split in two: the first part is sent as a plain parameter
                    // and the second goes to the encryption call. A string with no separator
                    // throws ArrayIndexOutOfBoundsException, and a null key throws
                    // NullPointerException. Both are swallowed by the surrounding catch, which
                    // drops the two entries.
                    String[] parts = key.split(StringDecoder.decode(""));
                    String encrypted = NagaUtils.encryptWithPublicKey(String.valueOf(parts[1]), data.toString());
                    infoMap.put(StringDecoder.decode(""), parts[0]);
                    infoMap.put(StringDecoder.decode(""), encrypted);
                }
            }
        } catch (Throwable t) {
            // ignore
        }

        // Failures from here on are not caught: a fetch error or unparsable JSON propagates out of
        // call.
        String url = RequestBuilder.addParams(StringDecoder.decode(""), infoMap);
        String content = NagaUtils.fetchUrlContent(url);
        JSONObject obj = new JSONObject(content);
        int code = obj.optInt(StringDecoder.decode(""));
        // optInt yields 0 when the code field is missing, so a response without a code also
        // becomes an IOException.
        if (code != 200) {
            throw new IOException(StringDecoder.decode("") + obj.optString(StringDecoder.decode("")) + " " + obj.optString(StringDecoder.decode("")));
        }
        // getJSONObject throws JSONException when this object is absent, ending the call.
        JSONObject config2 = obj.getJSONObject(StringDecoder.decode(""));
        String encStr = config2.optString(StringDecoder.decode(""));
        // the payload is encrypted with the random key sent in the request; its first 16 bytes are the IV
        if (encStr != null && encStr.length() > 0) {
            byte[] keyBytes = Base64.decode(cipherName, 0);
            byte[] encBytes = Base64.decode(encStr, 0);
            // With fewer than 16 decoded bytes, the second copy's start exceeds the array length
            // and throws IllegalArgumentException out of call.
            byte[] ivSpec = Arrays.copyOfRange(encBytes, 0, 16);
            byte[] data0 = Arrays.copyOfRange(encBytes, 16, encBytes.length);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, StringDecoder.decode(""));
            IvParameterSpec ivParams = new IvParameterSpec(ivSpec);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keySpec, ivParams);
            // The plaintext bytes are turned into text with the platform default charset.
            String decrypted = new String(cipher.doFinal(data0));
            // The decrypted JSON replaces the outer object. Without an encrypted string, the array
            // is read from the unencrypted object instead.
            config2 = new JSONObject(decrypted);
        }

        List<AdInfo5> configs = new ArrayList<>();
        // optJSONArray returns null when the field is missing or not an array, and call then
        // returns an empty list.
        JSONArray array = config2.optJSONArray(StringDecoder.decode(""));
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                // A failing entry is skipped without affecting the rest. For example, three
                // elements whose second fails to parse yield two configs.
                try {
                    AdInfo5 info = AdInfo5.parse(array.getString(i));
                    configs.add(info);
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
        return configs;
    }
}
