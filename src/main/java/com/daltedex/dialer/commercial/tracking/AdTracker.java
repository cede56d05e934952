/*
 * Reports one ad's lifecycle events, which are request, fill, exposure, click and conversion,
 * through TrackUtils.track. The Builder takes ad identifiers from the caller and fills in app
 * package, version and device details from the Context and Build. build() copies all of them into
 * the tracker. Each event sends the same query parameters from getParams and a JSON body holding
 * the token. On exposure, the body also gets the ad's creative fields through Adm, and its app
 * package is given to InstallTracker. On click, the tracker itself is handed to InstallTracker for
 * install detection.
 */
package com.daltedex.dialer.commercial.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdTracker {
    private static final String TRACK_URL = StringDecoder.decode("");

    private int trafficUnit;
    private String format;
    private int platformId;
    private String placementId;
    private String adTag;
    private int seq;
    private String token;

    private String appPackageName;
    private int appVersionCode;
    private String appVersionName;
    private String deviceManufacturer;
    private String deviceModel;
    private String osVersion;
    /**
     * Kept only so onAdClicked can hand it to InstallTracker.
     */
    private Context context;

    private AdTracker(Builder builder) {
        trafficUnit = builder.trafficUnit;
        platformId = builder.platformId;
        format = builder.format;
        placementId = builder.placementId;
        adTag = builder.adTag;
        seq = builder.seq;
        token = builder.token;

        appPackageName = builder.appPackageName;
        appVersionCode = builder.appVersionCode;
        appVersionName = builder.appVersionName;
        deviceManufacturer = builder.deviceManufacturer;
        deviceModel = builder.deviceModel;
        osVersion = builder.osVersion;
        context = builder.context;
    }

    /**
     * A new map is built on every call, so each event gets its own copy of the parameters.
     */
    private Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), trafficUnit);
        map.put(StringDecoder.decode(""), platformId);
        map.put(StringDecoder.decode(""), format);
        map.put(StringDecoder.decode(""), placementId);
        map.put(StringDecoder.decode(""), adTag);
        map.put(StringDecoder.decode(""), seq);
        map.put(StringDecoder.decode(""), appPackageName);
        map.put(StringDecoder.decode(""), appVersionName);
        map.put(StringDecoder.decode(""), deviceManufacturer);
        map.put(StringDecoder.decode(""), deviceModel);
        map.put(StringDecoder.decode(""), osVersion);
        // One fixed key and value is sent alongside the tracker's own fields.
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        return map;
    }

    private Map<String, Object> getBody() {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), token);
        return map;
    }

    public void onAdRequest() {
        String eventCode = StringDecoder.decode("");
        // The body starts with only the token; onAdExposed is the one event that adds more.
        JSONObject jBody = new JSONObject(getBody());
        TrackUtils.track(eventCode, getParams(), jBody);
    }

    /**
     * Sends the same parameters and body as onAdRequest under its own event code.
     */
    public void onAdFilled(int cnt) {
        String eventCode = StringDecoder.decode("");
        JSONObject jBody = new JSONObject(getBody());
        TrackUtils.track(eventCode, getParams(), jBody);
    }

    public void onAdExposed(Object ad) {
        String eventCode = StringDecoder.decode("");
        JSONObject jBody = new JSONObject(getBody());
        // AdmUtils turns the platform's ad object into an Adm. If it returns null, the event still
        // goes out with just the token in the body.
        Adm adm = AdmUtils.getAdm(platformId, ad);
        if (adm != null) {
            adm.writeTo(jBody);
            // Records the promoted app's package under this ad's tag for InstallTracker.
            InstallTracker.ins().addPkgs(adTag, adm.getApp());
        }
        TrackUtils.track(eventCode, getParams(), jBody);
    }

    public void onAdClicked() {
        String eventCode = StringDecoder.decode("");
        JSONObject jBody = new JSONObject(getBody());
        TrackUtils.track(eventCode, getParams(), jBody);
        // The click is tracked first, and then this tracker is registered with InstallTracker
        // together with the context and adTag.
        InstallTracker.ins().addToDetect(context, adTag, this);
    }

    public void onAdConverted() {
        String eventCode = StringDecoder.decode("");
        JSONObject jBody = new JSONObject(getBody());
        TrackUtils.track(eventCode, getParams(), jBody);
    }

    public static class Builder {
        private int trafficUnit;
        private String format;
        private int platformId;
        private String placementId;
        private String adTag;
        private int seq;
        private String token;

        private String appPackageName;
        private int appVersionCode;
        private String appVersionName;
        private String deviceManufacturer;
        private String deviceModel;
        private String osVersion;
        private Context context;

        /**
         * If the package lookup throws NameNotFoundException, appVersionCode stays 0 and
         * appVersionName stays null; the other device fields are still filled.
         */
        public Builder(Context context) {
            appPackageName = context.getPackageName();
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pkgi = pm.getPackageInfo(context.getPackageName(), 0);
                appVersionCode = pkgi.versionCode;
                appVersionName = pkgi.versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            deviceManufacturer = Build.MANUFACTURER;
            deviceModel = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            this.context = context;
        }

        public Builder tu(int trafficUnit) {
            this.trafficUnit = trafficUnit;
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder platformId(int platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder placementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        /**
         * Sets adTag, the tag used in the parameters and in the InstallTracker calls.
         */
        public Builder s(String adTag) {
            this.adTag = adTag;
            return this;
        }

        public Builder seq(int seq) {
            this.seq = seq;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        /**
         * Any field not set on the builder stays 0 or null in the tracker.
         */
        public AdTracker build() {
            return new AdTracker(this);
        }
    }
}
