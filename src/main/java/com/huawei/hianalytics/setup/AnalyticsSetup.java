package com.huawei.hianalytics.setup;

import android.content.Context;

import com.huawei.hianalytics.core.AnalyticsConfig;
import com.huawei.hianalytics.core.AnalyticsRegistry;
import com.huawei.hianalytics.core.InitConfig;
import com.huawei.hianalytics.core.InstanceManager;
import com.huawei.hianalytics.core.ReportDispatcher;
import com.huawei.hianalytics.core.TaggedInstance;
import com.huawei.hianalytics.logging.HiLog;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * Analytics group setup bootstrap.
 */
public class AnalyticsSetup {

    /**
     * The Builder class, provides methods of: set cache enabled, set realtime enabled, set sync enabled
     */
    public static class Builder {
        String appTag;

        Context context;

        AnalyticsConfig.Builder firstGroup;

        AnalyticsConfig.Builder secondGroup;

        AnalyticsConfig.Builder thirdGroup;

        AnalyticsConfig.Builder fourthGroup;

        InitConfig policy;

        /**
         * Constructor.
         *
         * @param context Context
         */
        public Builder(Context context) {
            this.context = context;
            firstGroup = new AnalyticsConfig.Builder();
            secondGroup = new AnalyticsConfig.Builder();
            thirdGroup = new AnalyticsConfig.Builder();
            fourthGroup = new AnalyticsConfig.Builder();
        }

        /**
         * Set value for group at given index.
         * Only the ids 0, 1 and 3 are accepted; any other id is logged and ignored.
         *
         * @param groupId Group ID
         * @param value Group value
         * @return this Builder instance
         */
        public Builder setGroupValue(int groupId, String value) {
            AnalyticsConfig.Builder target;
            HiLog.info(StringDecoder.decode(""), StringDecoder.decode("") + groupId);

            switch (groupId) {
                case 0:
                    target = secondGroup;
                    break;
                case 1:
                    target = firstGroup;
                    break;
                case 3:
                    target = thirdGroup;
                    break;
                default:
                    HiLog.warn(StringDecoder.decode(""), StringDecoder.decode(""));
                    return this;
            }
            target.setValue(value);
            return this;
        }

        /**
         * Indicates whether the cache is enabled.
         * Note: this setup applies to all of the Analytics Groups
         *
         * @param cacheEnabled Whether cache enabled
         * @return this Builder instance
         */
        @Deprecated
        public Builder setCacheEnabled(boolean cacheEnabled) {
            HiLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
            firstGroup.setCacheEnabled(cacheEnabled);
            secondGroup.setCacheEnabled(cacheEnabled);
            thirdGroup.setCacheEnabled(cacheEnabled);
            fourthGroup.setCacheEnabled(cacheEnabled);
            return this;
        }

        /**
         * Finalize and apply all the settings.
         */
        public void apply() {
            if (context == null) {
                HiLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            HiLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
            AnalyticsConfig g1Config = firstGroup.build();
            AnalyticsConfig g2Config = secondGroup.build();
            AnalyticsConfig g3Config = thirdGroup.build();
            AnalyticsConfig g4Config = fourthGroup.build();

            TaggedInstance tInstance = new TaggedInstance(StringDecoder.decode(""));
            tInstance.setSecondGroupConfig(g2Config);
            tInstance.setFirstGroupConfig(g1Config);
            tInstance.setThirdGroupConfig(g3Config);
            tInstance.setFourthGroupConfig(g4Config);

            InstanceManager.getInstance().initContext(this.context);
            ReportDispatcher.getInstance().init(this.context);
            InstanceManager.getInstance().registerInstance(StringDecoder.decode(""), tInstance);

            AnalyticsRegistry.setAppTag(this.appTag);
            InstanceManager.getInstance().initialize(this.context, this.policy);

        }

        /**
         * Indicates whether the report action executes in real time.
         * Note: this setup applies to all of the Analytics Groups
         *
         * @param realtimeEnabled Whether realtime enabled
         * @return this Builder instance
         */
        @Deprecated
        public Builder setRealtimeEnabled(boolean realtimeEnabled) {
            HiLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
            firstGroup.setRealtimeEnabled(realtimeEnabled);
            secondGroup.setRealtimeEnabled(realtimeEnabled);
            thirdGroup.setRealtimeEnabled(realtimeEnabled);
            fourthGroup.setRealtimeEnabled(realtimeEnabled);
            return this;
        }

        /**
         * Indicates whether the report action is invoked synchronously.
         * Note: this setup applies to all of the Analytics Groups
         *
         * @param syncEnabled Whether sync report enabled
         * @return this Builder instance
         */
        @Deprecated
        public Builder setSyncEnabled(boolean syncEnabled) {
            HiLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
            secondGroup.setSyncEnabled(syncEnabled);
            firstGroup.setSyncEnabled(syncEnabled);
            thirdGroup.setSyncEnabled(syncEnabled);
            fourthGroup.setSyncEnabled(syncEnabled);
            return this;
        }
    }
}
