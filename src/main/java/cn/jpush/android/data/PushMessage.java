/*
 * Holds one push message's fields and converts them to and from JSON. fromJsonWithContext reads a
 * flat object, including the source app. fromJson reads a subset and takes coordinates from a
 * nested object. toJson writes every field back out flat. update merges a partial JSON into an
 * existing message, keeping fields whose keys are absent. copyFrom transfers exactly the six
 * fields fromJson leaves unset, so a message parsed by fromJson can take them from another
 * instance.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.info.AppInfo;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

public class PushMessage implements Serializable {
    private static final long serialVersionUID = 2310616383854860780L;
    public String category;
    public String channel;
    public int dayLimit;
    public long expiration;
    public String extra;
    public long interval;
    /**
     * 200 lies outside the ranges update accepts (±180 longitude, ±90 latitude), so an update
     * never produces it.
     */
    public double latitude = 200.0d;
    public boolean limited;
    public double longitude = 200.0d;
    public String messageId;
    public int monthLimit;
    public String name;
    public int priority;
    public long sendTime;
    public AppInfo source;
    public int status;
    public String subtitle;
    public String title;
    public int type;
    public int weekLimit;

    /**
     * Returns null when the JSON is null, after a warning, and also when any step throws, because
     * the catch swallows everything.
     */
    public static PushMessage fromJsonWithContext(Context context, JSONObject jSONObject) {
        try {
            if (jSONObject != null) {
                PushMessage pushMessage = new PushMessage();
                Logger.d(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(jSONObject.toString()).toString());
                pushMessage.messageId = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.title = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.name = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.sendTime = jSONObject.optLong(StringDecoder.decode(""));
                pushMessage.extra = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.limited = jSONObject.optBoolean(StringDecoder.decode(""));
                pushMessage.dayLimit = jSONObject.optInt(StringDecoder.decode(""));
                pushMessage.weekLimit = jSONObject.optInt(StringDecoder.decode(""));
                pushMessage.monthLimit = jSONObject.optInt(StringDecoder.decode(""));
                pushMessage.interval = jSONObject.optLong(StringDecoder.decode(""));
                // A missing type key yields 1 rather than 0.
                pushMessage.type = jSONObject.optInt(StringDecoder.decode(""), 1);
                pushMessage.longitude = jSONObject.optDouble(StringDecoder.decode(""), 200.0d);
                pushMessage.latitude = jSONObject.optDouble(StringDecoder.decode(""), 200.0d);
                pushMessage.expiration = jSONObject.optLong(StringDecoder.decode(""));
                pushMessage.channel = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.priority = jSONObject.optInt(StringDecoder.decode(""));
                pushMessage.category = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.status = jSONObject.optInt(StringDecoder.decode(""));
                pushMessage.subtitle = jSONObject.optString(StringDecoder.decode(""));
                String optString = jSONObject.optString(StringDecoder.decode(""));
                // The source is parsed only for a non-empty string. A null context fails only
                // here, and the whole parse then returns null.
                if (!TextUtils.isEmpty(optString)) {
                    // The source is built from the string, the context's package name, the app key
                    // and 0L.
                    pushMessage.source = AppInfo.parse(optString, context.getPackageName(), JCoreHelper.getAppKey(context), 0L);
                }
                return pushMessage;
            } else {
                Logger.w(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Unlike fromJsonWithContext, this reads no expiration, channel, priority, category, status,
     * subtitle or source. Those keep their Java defaults until copyFrom or direct assignment sets
     * them.
     */
    public static PushMessage fromJson(JSONObject jSONObject) {
        try {
            if (jSONObject != null) {
                PushMessage pushMessage = new PushMessage();
                Logger.d(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(jSONObject.toString()).toString());
                pushMessage.messageId = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.title = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.name = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.sendTime = jSONObject.optLong(StringDecoder.decode(""));
                pushMessage.extra = jSONObject.optString(StringDecoder.decode(""));
                pushMessage.limited = jSONObject.optBoolean(StringDecoder.decode(""));
                pushMessage.dayLimit = jSONObject.optInt(StringDecoder.decode(""));
                pushMessage.weekLimit = jSONObject.optInt(StringDecoder.decode(""));
                pushMessage.monthLimit = jSONObject.optInt(StringDecoder.decode(""));
                pushMessage.interval = jSONObject.optLong(StringDecoder.decode(""));
                pushMessage.type = jSONObject.optInt(StringDecoder.decode(""), 1);
                // Without the nested object both coordinates stay at 200. Inside it, each missing
                // key also falls back to 200.
                JSONObject optJSONObject = jSONObject.optJSONObject(StringDecoder.decode(""));
                if (optJSONObject != null) {
                    pushMessage.longitude = optJSONObject.optDouble(StringDecoder.decode(""), 200.0d);
                    pushMessage.latitude = optJSONObject.optDouble(StringDecoder.decode(""), 200.0d);
                }
                return pushMessage;
            } else {
                Logger.w(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Android's JSONObject.put drops a key whose value is null, so unset string fields are left
     * out. A NaN or infinite coordinate makes put throw, and the method then returns null.
     */
    public JSONObject toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(StringDecoder.decode(""), this.messageId);
            jSONObject.put(StringDecoder.decode(""), this.title);
            jSONObject.put(StringDecoder.decode(""), this.name);
            jSONObject.put(StringDecoder.decode(""), this.sendTime);
            jSONObject.put(StringDecoder.decode(""), this.extra);
            jSONObject.put(StringDecoder.decode(""), this.limited);
            jSONObject.put(StringDecoder.decode(""), this.dayLimit);
            jSONObject.put(StringDecoder.decode(""), this.weekLimit);
            jSONObject.put(StringDecoder.decode(""), this.monthLimit);
            jSONObject.put(StringDecoder.decode(""), this.interval);
            jSONObject.put(StringDecoder.decode(""), this.type);
            jSONObject.put(StringDecoder.decode(""), this.longitude);
            jSONObject.put(StringDecoder.decode(""), this.latitude);
            jSONObject.put(StringDecoder.decode(""), this.expiration);
            jSONObject.put(StringDecoder.decode(""), this.channel);
            jSONObject.put(StringDecoder.decode(""), this.priority);
            jSONObject.put(StringDecoder.decode(""), this.category);
            jSONObject.put(StringDecoder.decode(""), this.status);
            jSONObject.put(StringDecoder.decode(""), this.subtitle);
            // Only the raw content string of the source is written, not its other parsed fields.
            if (this.source != null) {
                jSONObject.put(StringDecoder.decode(""), this.source.content);
            }
            return jSONObject;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites only these six fields and reads sources without a null check.
     */
    public void copyFrom(PushMessage sources) {
        this.subtitle = sources.subtitle;
        this.expiration = sources.expiration;
        this.channel = sources.channel;
        this.category = sources.category;
        this.priority = sources.priority;
        this.status = sources.status;
    }

    /**
     * Leaves a field unchanged when its key is absent; a null argument throws inside the try and
     * leaves the object untouched.
     */
    public void update(JSONObject jSONObject) {
        try {
            if (jSONObject.has(StringDecoder.decode(""))) {
                this.name = jSONObject.optString(StringDecoder.decode(""));
            }
            // The -1 default and the positive check keep a missing, zero or negative send time
            // from replacing the stored one.
            long optLong = jSONObject.optLong(StringDecoder.decode(""), -1);
            if (optLong > 0) {
                this.sendTime = optLong;
            }
            if (jSONObject.has(StringDecoder.decode(""))) {
                this.extra = jSONObject.optString(StringDecoder.decode(""));
            }
            if (jSONObject.has(StringDecoder.decode(""))) {
                this.limited = jSONObject.optBoolean(StringDecoder.decode(""));
                // Limit counts are read only while limited is true. Setting it false keeps the old
                // counts.
                if (this.limited) {
                    if (jSONObject.has(StringDecoder.decode(""))) {
                        this.dayLimit = jSONObject.optInt(StringDecoder.decode(""));
                    }
                    if (jSONObject.has(StringDecoder.decode(""))) {
                        this.weekLimit = jSONObject.optInt(StringDecoder.decode(""));
                    }
                    if (jSONObject.has(StringDecoder.decode(""))) {
                        this.monthLimit = jSONObject.optInt(StringDecoder.decode(""));
                    }
                }
            }
            if (jSONObject.has(StringDecoder.decode(""))) {
                this.interval = jSONObject.optLong(StringDecoder.decode(""));
            }
            // A coordinate missing from the nested object defaults to 200 and fails the range
            // check. Example: longitude 120.5 with latitude 95 exceeds 90, so both values are
            // rejected together.
            JSONObject optJSONObject = jSONObject.optJSONObject(StringDecoder.decode(""));
            if (optJSONObject != null) {
                double optDouble = optJSONObject.optDouble(StringDecoder.decode(""), 200.0d);
                double optDouble2 = optJSONObject.optDouble(StringDecoder.decode(""), 200.0d);
                if (optDouble < -180.0d || optDouble > 180.0d || optDouble2 < -90.0d || optDouble2 > 90.0d) {
                    Logger.w(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(optDouble2).append(StringDecoder.decode("")).append(optDouble).append(StringDecoder.decode("")).toString());
                    // Both coordinates keep their old values; nothing follows this step, so
                    // returning early skips no other field.
                    return;
                }
                this.longitude = optDouble;
                this.latitude = optDouble2;
            }
        } catch (Throwable th) {
        }
    }
}
