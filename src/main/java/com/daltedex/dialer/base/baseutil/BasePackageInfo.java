/*
 * Carries the start-up facts as public final fields, so they cannot change once built. They are
 * filled through BasePackageInfoBuilder: each setter stores one value and returns the builder for
 * chaining, and build copies all ten values into a new object.
 */
package com.daltedex.dialer.base.baseutil;

/**
 * The app's package facts, as the app hands them to the shared base at start-up.
 */
public class BasePackageInfo {
    public final String packageName;
    public final int versionCode;
    public final String channelCode;
    public final String buildType;
    /**
     * logToFile and isLogEnable are separate flags; nothing here ties one to the other.
     */
    public final boolean logToFile;
    public final boolean isLogEnable;
    public final String appName;
    public final String weixinAppId;
    public final String appGroup;
    public final String sdDirName;

    /**
     * The constructor is private, so build is the only way to get an instance, and it reads the
     * builder's fields as they are at that moment.
     */
    private BasePackageInfo(BasePackageInfoBuilder builder) {
        packageName = builder.packageName;
        versionCode = builder.versionCode;
        channelCode = builder.channelCode;
        buildType = builder.buildType;
        logToFile = builder.logToFile;
        isLogEnable = builder.isLogEnable;
        appName = builder.appName;
        weixinAppId = builder.weixinAppId;
        appGroup = builder.appGroup;
        sdDirName = builder.sdDirName;
    }

    /**
     * A setter that is never called leaves its field at Java's default: null for the strings, 0
     * for versionCode and false for the two flags.
     */
    public static class BasePackageInfoBuilder {
        private String packageName;
        private int versionCode;
        private String channelCode;
        private String buildType;
        private boolean logToFile;
        private boolean isLogEnable;
        private String appName;
        private String weixinAppId;
        private String appGroup;
        private String sdDirName;

        public BasePackageInfoBuilder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public BasePackageInfoBuilder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public BasePackageInfoBuilder channelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        public BasePackageInfoBuilder buildType(String buildType) {
            this.buildType = buildType;
            return this;
        }

        public BasePackageInfoBuilder logToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        public BasePackageInfoBuilder isLogEnable(boolean isLogEnable) {
            this.isLogEnable = isLogEnable;
            return this;
        }

        public BasePackageInfoBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public BasePackageInfoBuilder weixinAppId(String weixinAppId) {
            this.weixinAppId = weixinAppId;
            return this;
        }

        public BasePackageInfoBuilder appGroup(String appGroup) {
            this.appGroup = appGroup;
            return this;
        }

        public BasePackageInfoBuilder sdDirName(String sdDirName) {
            this.sdDirName = sdDirName;
            return this;
        }

        /**
         * Each build makes a separate object, so one builder can be changed and built again
         * without altering an earlier result.
         */
        public BasePackageInfo build() {
            return new BasePackageInfo(this);
        }
    }
}
