/*
 * Keeps an AdNetConfig in step with a JSON string that is stored twice, once in SharedPreferences
 * and once in AdStorage slot 1. updateConfig takes an incoming JSON object, may merge debug-only
 * package entries into its custom object, parses the result through parseConfig, and writes the
 * accepted string to both stores. loadConfigFromPrefs and loadConfigFromFile read those copies
 * back through the same parser. getConfig then returns the result of whichever update or load last
 * succeeded, or defaults after an update that threw.
 */
package com.bytedance.sdk.adnet.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.AdNet;
import com.bytedance.sdk.adnet.util.AdStorage;
import com.bytedance.sdk.adnet.util.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigStore {
    private AdNetConfig config;
    private Context context;
    /**
     * When false, updateConfig and loadConfigFromPrefs return at once, but loadConfigFromFile does
     * not check this flag.
     */
    private boolean enabled = true;
    /**
     * Static, so writes to both stores are serialized across every ConfigStore instance, not just
     * this one.
     */
    private static final Object syncLock = new Object();

    public ConfigStore(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
        this.config = new AdNetConfig();
    }

    /**
     * The parameter shadows the config field, so config below means the incoming JSON until
     * this.config is assigned.
     */
    public void updateConfig(JSONObject config) {
        if(!enabled){
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // Runs before any parsing, so it fires even when the new config is later rejected.
        AdNetManager.getInstance().onConfigUpdate();
        // Stays empty unless the new config was parsed and applied; persisted in finally
        String customStr = "";
        try {
            ArrayList<JSONObject> pkgs;
            // A missing key reads as 0, so the debug merge needs the key present with a positive
            // value.
            boolean hasLoggerConfig = config.optInt(StringDecoder.decode(""), 0) > 0;
            JSONArray extraJsonArr = config.optJSONArray(StringDecoder.decode(""));
            JSONObject loggerConfig = null;
            if (AdNet.isDebugEnabled() && hasLoggerConfig && extraJsonArr != null) {
                pkgs = new ArrayList<>();
                for (int i = 0; i < extraJsonArr.length(); i++) {
                    // A non-object entry or a missing inner object throws here. The outer catch
                    // then resets the config to defaults.
                    JSONObject pkgItems = (JSONObject) extraJsonArr.get(i);
                    JSONObject pkgJson = pkgItems.getJSONObject(StringDecoder.decode(""));
                    String pkgName = pkgJson.optString(StringDecoder.decode(""), "");
                    if (pkgName.equals(StringDecoder.decode(""))) {
                        pkgs.add(pkgJson.getJSONObject(StringDecoder.decode("")));
                    }
                }
                if (!pkgs.isEmpty()) {
                    loggerConfig = new JSONObject();
                    // Keys from later matching packages overwrite earlier ones, and getString
                    // stores every value as text, for example a number 5 becomes "5".
                    for (JSONObject jpkg : pkgs) {
                        Iterator<String> keys = jpkg.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = jpkg.getString(key);
                            loggerConfig.put(key, value);
                        }
                    }
                }
            }

            JSONObject custom = config.optJSONObject(StringDecoder.decode(""));
            // With neither object present, custom stays null. parseConfig(null) then throws inside
            // its own try and returns null.
            if(custom==null && loggerConfig==null){
                Logger2.warn(StringDecoder.decode(""), StringDecoder.decode(""));
            } else if(custom ==null){
                custom = new JSONObject();
                custom.put(StringDecoder.decode(""),loggerConfig);
            } else {
                if(loggerConfig!=null){
                    custom.put(StringDecoder.decode(""),loggerConfig);
                }
            }

            AdNetConfig loadConfig = parseConfig(custom);
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + (loadConfig == null ? StringDecoder.decode("") : loadConfig.toString()));
            // This return still runs the finally block, so a rejected config writes an empty
            // string over both stored copies.
            if (loadConfig == null) {
                return;
            }

            this.config = loadConfig;
            customStr = custom.toString();
        }catch (Throwable e){
            e.printStackTrace();
            // Any failure falls back to a fresh default config instead of keeping the previous
            // one.
            this.config = new AdNetConfig();
        }  finally {
            synchronized (syncLock) {
                // The same string goes to SharedPreferences and to AdStorage slot 1, which the two
                // load methods read independently.
                context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit().putString(StringDecoder.decode(""), customStr).apply();
                AdStorage.write(context, 1, customStr);
            }
        }
    }

    public void loadConfigFromPrefs() {

        if(!enabled)
            return;
        // A missing or empty value leaves the current config untouched.
        String customStr = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).getString(StringDecoder.decode(""), null);
        if (TextUtils.isEmpty(customStr)) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        try {
            JSONObject customJson = new JSONObject(customStr);
            // Malformed JSON throws on the line above and is only logged, so the previous config
            // survives.
            AdNetConfig loadConfig = parseConfig(customJson);
            if (loadConfig != null) {
                this.config = loadConfig;
            }

            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + (loadConfig == null ? StringDecoder.decode("") : loadConfig.toString()));
        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }
    }

    public void loadConfigFromFile(){
        try {
            // Reads the copy written by AdStorage.write in updateConfig, using the same slot
            // number.
            String customStr = AdStorage.read(context,1);
            if(TextUtils.isEmpty(customStr)){
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            JSONObject customJson = new JSONObject(customStr);
            AdNetConfig loadConfig = parseConfig(customJson);
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + (loadConfig == null ? StringDecoder.decode("") : loadConfig.toString()));
            if (loadConfig != null) {
                this.config = loadConfig;
            }
        } catch (Throwable e){
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }
    }


    public AdNetConfig getConfig() {
        return config;
    }

    /**
     * Builds a new AdNetConfig from defaults and overlays only the keys that are present. Any
     * exception, including a null argument or a wrongly typed value, returns null so callers keep
     * their existing config.
     */
    private AdNetConfig parseConfig(JSONObject customJson) {
        try {
            AdNetConfig config = new AdNetConfig();

            if (customJson.has(StringDecoder.decode(""))) {
                // Any non-zero integer counts as on, so 2 gives true and 0 gives false. A
                // non-integer value throws and rejects the whole config.
                config.firstSwitch = customJson.getInt(StringDecoder.decode("")) != 0;
            }

            if (customJson.has(StringDecoder.decode(""))) {
                config.secondSwitch = customJson.getInt(StringDecoder.decode("")) != 0;
            }

            // A present array always yields a map, empty if the array is empty. An absent key
            // yields null, so callers can tell "empty" from "not configured".
            if (customJson.has(StringDecoder.decode(""))) {
                JSONArray jsonArray = customJson.getJSONArray(StringDecoder.decode(""));
                Map<String, Integer> albumMap = new HashMap<>();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String albumName = jsonArray.getString(i);
                        if (!TextUtils.isEmpty(albumName)) {
                            // Only the names matter here: every entry maps to 0, and duplicates or
                            // empty strings collapse away.
                            albumMap.put(albumName, 0);
                        }
                    }
                }
                config.nameMap = albumMap;
            } else {
                config.nameMap = null;
            }

            if (customJson.has(StringDecoder.decode(""))) {
                JSONObject jsonObject = customJson.getJSONObject(StringDecoder.decode(""));
                Map<String, String> configMap = new HashMap<>();
                if (jsonObject.length() > 0) {
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonObject.getString(key);
                        // Pairs with an empty key or value are dropped rather than stored.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            configMap.put(key, value);
                        }
                    }
                }
                config.valueMap = configMap;
            } else {
                config.valueMap = null;
            }

            // optInt falls back to the default already in the new object, so a missing or
            // non-numeric key keeps the AdNetConfig default.
            config.firstValue = customJson.optInt(StringDecoder.decode(""), config.firstValue);
            config.secondValue = customJson.optInt(StringDecoder.decode(""), config.secondValue);
            config.thirdValue = customJson.optInt(StringDecoder.decode(""), config.thirdValue);
            config.fourthValue = customJson.optInt(StringDecoder.decode(""), config.fourthValue);
            config.fifthValue = customJson.optInt(StringDecoder.decode(""), config.fifthValue);
            config.sixthValue = customJson.optInt(StringDecoder.decode(""), config.sixthValue);

            config.seventhValue = customJson.optInt(StringDecoder.decode(""), config.seventhValue);
            config.eighthValue = customJson.optInt(StringDecoder.decode(""), config.eighthValue);
            config.textValue = customJson.optString(StringDecoder.decode(""), config.textValue);
            return config;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
