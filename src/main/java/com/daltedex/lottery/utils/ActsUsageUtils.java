/*
 * Login events go to the lottery path, and the click events also carry where the click came from.
 */
package com.daltedex.lottery.utils;

import com.daltedex.lottery.usage.LotteryStatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage records of the module's pages.
 */
public class ActsUsageUtils {
    public static class Login {
        public static final int EVENT_SOURCE_HALF_DIALOG_IN_COIN_MAIN = 71005;

        public static void halfDialogShow() {
            LotteryStatRecorder.recordEvent("login_half_dialog_show");
        }

        public static void wechatClick(int source) {
            record("login_wechat_click", source);
        }

        public static void phoneClick(int source) {
            record("login_phone_click", source);
        }

        private static void record(String event, int source) {
            Map<String, Object> values = new HashMap<>();
            // For example, wechatClick(EVENT_SOURCE_HALF_DIALOG_IN_COIN_MAIN) records
            // login_wechat_click with event_source 71005 beside the event key.
            values.put("event_source", source);
            LotteryStatRecorder.recordEvent(event, values);
        }
    }
}
