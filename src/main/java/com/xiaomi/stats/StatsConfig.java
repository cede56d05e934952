/*
 * Immutable upload settings, built through the nested Builder. The Builder stores -1 for each
 * option never set, and null for appId. The private constructor replaces each marker with a
 * default: enabled true, wifiOnly and mobileAllowed false, a 1 MiB file size, and 86400-second
 * upload and report intervals. An empty appId falls back to SystemInfo.getDefaultAppId. Boolean
 * options travel as the ints 1, 0 or -1 so that an unset value can be told apart from false.
 */
package com.xiaomi.stats;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.SystemInfo;
import com.hunting.matrix_callershow.StringDecoder;

public class StatsConfig {


    private boolean enabled = true;
    private String appId;
    private boolean wifiOnly = false;
    private boolean mobileAllowed = false;
    private long maxFileSize = 1024 * 1024;
    private long uploadIntervalSeconds = 24 * 60 * 60;
    private long reportIntervalSeconds = 24 * 60 * 60;


    private StatsConfig() {


    }

    private StatsConfig(Context context, Builder builder) {

        // Tri-state decode: -1 gives true, 1 gives true and 0 gives false.
        this.enabled = builder.enabled == -1 ? true : builder.enabled == 1;

        this.appId = TextUtils.isEmpty(builder.appId) ? SystemInfo.getDefaultAppId(context) : builder.appId;
        // Any value from 0 upward is kept, so 0 is accepted. Only negatives fall back to 1048576
        // bytes.
        this.maxFileSize = builder.maxFileSize > -1 ? builder.maxFileSize : (1024 * 1024);
        // Example: setUploadIntervalSeconds(600) keeps 600 here. UploadManager raises values under
        // 1800 only when it schedules.
        this.uploadIntervalSeconds = builder.uploadIntervalSeconds > -1 ? builder.uploadIntervalSeconds : (24 * 60 * 60);
        this.reportIntervalSeconds = builder.reportIntervalSeconds > -1 ? builder.reportIntervalSeconds : (24 * 60 * 60);
        // Unlike enabled, an unset wifiOnly becomes false.
        this.wifiOnly = builder.wifiOnly == -1 ? false : builder.wifiOnly == 1;
        this.mobileAllowed = builder.mobileAllowed == -1 ? false : builder.mobileAllowed == 1;
    }

    public static Builder newBuilder() {

        return new Builder();
    }

    public static StatsConfig createDefault(Context context) {
        // Every option is set explicitly to the value the constructor would pick anyway, so the
        // result matches a build with nothing set.
        StatsConfig config = StatsConfig.newBuilder().setEnabled(true).setAppId(SystemInfo.getDefaultAppId(context)).setMaxFileSize(1024 * 1024)
                .setWifiOnly(false).setUploadIntervalSeconds(24 * 60 * 60).setMobileAllowed(false).setReportIntervalSeconds(24 * 60 * 60).build(context);
        return config;

    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getWifiOnly() {
        return this.wifiOnly;
    }

    public boolean getMobileAllowed() {
        return this.mobileAllowed;
    }

    public long getMaxFileSize() {
        return this.maxFileSize;
    }

    public long getUploadIntervalSeconds() {
        return this.uploadIntervalSeconds;
    }

    public long getReportIntervalSeconds() {
        return this.reportIntervalSeconds;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(StringDecoder.decode("")).append(this.enabled);
        s.append(StringDecoder.decode("")).append(this.appId).append("");
        s.append(StringDecoder.decode("")).append(this.maxFileSize);
        s.append(StringDecoder.decode("")).append(this.wifiOnly);
        s.append(StringDecoder.decode("")).append(this.mobileAllowed);
        s.append(StringDecoder.decode("")).append(this.uploadIntervalSeconds);
        s.append(StringDecoder.decode("")).append(this.reportIntervalSeconds).append("");
        return s.toString();
    }

    /**
     * Every setter returns the Builder for chaining. build can be called more than once and reads
     * the current fields each time.
     */
    public static class Builder {

        /**
         * -1 means not set. The boolean setters store 1 or 0.
         */
        private int enabled = -1;
        private String appId = null;
        private long maxFileSize = -1;
        private int wifiOnly = -1;
        private int mobileAllowed = -1;
        private long uploadIntervalSeconds = -1;
        private long reportIntervalSeconds = -1;


        public Builder setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }


        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }


        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled ? 1 : 0;
            return this;
        }

        /**
         * The context is used only to look up the default appId when none was set.
         */
        public StatsConfig build(Context context) {
            return new StatsConfig(context, this);
        }

        public Builder setUploadIntervalSeconds(long uploadIntervalSeconds) {
            this.uploadIntervalSeconds = uploadIntervalSeconds;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly ? 1 : 0;
            return this;
        }

        public Builder setReportIntervalSeconds(long reportIntervalSeconds) {
            this.reportIntervalSeconds = reportIntervalSeconds;
            return this;
        }

        public Builder setMobileAllowed(boolean mobileAllowed) {
            this.mobileAllowed = mobileAllowed ? 1 : 0;
            return this;
        }
    }
}
