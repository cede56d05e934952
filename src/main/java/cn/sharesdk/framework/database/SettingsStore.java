/*
 * A lazily created singleton wraps a SharePrefrenceHelper opened on a decoded name at version 1
 * and offers typed getters and setters over preference keys. Three flags are stored as strings and
 * parsed with Boolean.parseBoolean, each with a default when unset. getSwitchState maps two
 * decoded values to 1 and -1 and anything else to 0. The key-based accessors pass caller keys
 * through unchanged, except the string pair, which puts a decoded prefix in front of the key.
 */
package cn.sharesdk.framework.database;

import android.content.Context;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.mob.tools.utils.SharePrefrenceHelper;

public class SettingsStore {
    private static SettingsStore sInstance;
    private SharePrefrenceHelper prefs;
    private Context context;
   
    /**
     * The instance is built from the application context. Later calls return the cached instance
     * whatever context they pass.
     */
    public static SettingsStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SettingsStore(context.getApplicationContext());
        }
        return sInstance;
    }
    
    private SettingsStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = new SharePrefrenceHelper(this.context);
        // The store is opened once here, before any get or put that the accessors below depend on.
        prefs.open(StringDecoder.decode(""), 1);
    }
    
    public long getLongPref() {
        return prefs.getLong(StringDecoder.decode(""));
    }
    
    public boolean isEnabled() {
        
        // An unset or empty value counts as true. Otherwise only "true", in any case, gives true,
        // so "yes" gives false.
        String value = prefs.getString(StringDecoder.decode(""));
        if (TextUtils.isEmpty(value)) {
            return true;
        } else{
            return Boolean.parseBoolean(value);
        }
    }
    
    public boolean isVisible() {
        
        // Same parsing as isEnabled: unset or empty means true.
        String value = prefs.getString(StringDecoder.decode(""));
        if (TextUtils.isEmpty(value)) {
            return true;
        } else{
            return Boolean.parseBoolean(value);
        }
    }
    
    public boolean isActive() {
        
        // Unlike the two flags above, an unset or empty value means false here.
        String value = prefs.getString(StringDecoder.decode(""));
        if (TextUtils.isEmpty(value)) {
            return false;
        } else{
            return Boolean.parseBoolean(value);
        }
    }
    
    public int getSwitchState() {
        String value = prefs.getString(StringDecoder.decode(""));
        // A null value fails both equality checks and falls through to 0.
        if(StringDecoder.decode("").equals(value)) {
            return 1;
        } else if (StringDecoder.decode("").equals(value)) {
            return -1;
        } else {
            return 0;
        }
    }

    public void setFirstString(String value) {
        prefs.putString(StringDecoder.decode(""), value);
    }

    public void setSecondString(String value) {
        prefs.putString(StringDecoder.decode(""), value);
    }

    public void setThirdString(String value) {
        prefs.putString(StringDecoder.decode(""), value);
    }

    public void setFourthString(String value) {
        prefs.putString(StringDecoder.decode(""), value);
    }

    public void setStringByKey(String key, String value) {
        // The stored key is the decoded prefix plus the caller's key. getStringByKey builds the
        // same composite key, so the two methods pair up.
        prefs.putString(StringDecoder.decode("") + key, value);
    }

    public String getStringByKey(String key) {
        return prefs.getString(StringDecoder.decode("") + key);
    }

    public void setLongValue(long value) {
        prefs.putLong(StringDecoder.decode(""), value);
    }

    public Long getLongObject() {
        // Boxes the primitive long that getLong returns.
        return prefs.getLong(StringDecoder.decode(""));
    }

    public void setBooleanValue(boolean value) {
        prefs.putBoolean(StringDecoder.decode(""), value);
    }

    public boolean getBooleanValue() {
        return prefs.getBoolean(StringDecoder.decode(""));
    }

    public void setSecondLong(long value) {
        prefs.putLong(StringDecoder.decode(""), value);
    }

    public Long getSecondLong() {
        return prefs.getLong(StringDecoder.decode(""));
    }

    public void setSecondBoolean(boolean value) {
        prefs.putBoolean(StringDecoder.decode(""), value);
    }

    public boolean getSecondBoolean() {
        return prefs.getBoolean(StringDecoder.decode(""));
    }

    /**
     * These accessors use the caller's key exactly as given, with no prefix, unlike setStringByKey
     * and getStringByKey.
     */
    public void setLongByKey(String key, Long value) {
        prefs.putLong(key, value);
    }

    public long getLongByKey(String key) {
        return prefs.getLong(key);
    }

    public void setIntByKey(String key, int value) {
        prefs.putInt(key, value);
    }

    public int getIntByKey(String key) {
        return prefs.getInt(key);
    }

    public void setObjectByKey(String key, Object value) {
        // Delegates untyped storage to the helper's generic put; getObjectByKey reads the value
        // back with the same raw key.
        prefs.put(key, value);
    }

    public Object getObjectByKey(String key) {
        return prefs.get(key);
    }
}
