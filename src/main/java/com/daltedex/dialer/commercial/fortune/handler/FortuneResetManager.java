/*
 * Keeps two counters in preferences and uses them to decide when the fortune feature may be
 * offered again. One counter is a recorded timestamp; the other is a running total of watch
 * seconds. Each check reads a control value from CommercialManager, parses it as minutes and
 * converts it to seconds, then compares it against one of the counters. When isAllowFortune
 * passes, reset sets both counters to 0, so the timer has to be started again with recordLastTime
 * before the next check can pass.
 */
package com.daltedex.dialer.commercial.fortune.handler;

import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.fortune.util.FortuneUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class FortuneResetManager {
    /**
     * Preference key for the recorded time. recordLastTime writes it and reset sets it to 0. A
     * value of 0 means nothing is recorded, and isAllowByActivate then returns false.
     */
    public static String KEY_LAST_TIME = StringDecoder.decode("");
    /**
     * Preference key for the total watch seconds that addHomeTownWatch adds to.
     */
    public static String KEY_HOMETOWN_WATCH = StringDecoder.decode("");

    private FortuneResetManager() {

    }

    /**
     * Marked volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FortuneResetManager sFortuneResetManager;

    public static FortuneResetManager getInstance() {
        if (sFortuneResetManager == null) {
            synchronized (FortuneResetManager.class) {
                if (sFortuneResetManager == null) {
                    sFortuneResetManager = new FortuneResetManager();
                }
            }
        }

        return sFortuneResetManager;
    }

    private static void resetHomeTownWatch() {
        PrefUtil.setKey(KEY_HOMETOWN_WATCH, 0);
    }

    private static void resetLastTime() {
        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
        PrefUtil.setKey(KEY_LAST_TIME, 0);
    }

    /**
     * With a control value of 5 minutes the limit is 300 seconds, so a stored total of 240 or more
     * passes and sets the total back to 0. A null or non-numeric control value makes the parse
     * throw, and the result is false.
     */
    private static boolean isAllowByDuration() {
        int lastWatchTime = PrefUtil.getKeyInt(KEY_HOMETOWN_WATCH, 0);
        String controlResult = CommercialManager.CommercialWrapper.getControlResult(StringDecoder.decode(""));
        try {
            int controlMinutes = Integer.parseInt(controlResult);
            int controlSeconds = controlMinutes * 60;
            TLog.i(FortuneUtil.TAG, StringDecoder.decode("") + lastWatchTime + StringDecoder.decode("") + controlSeconds);
            if (lastWatchTime >= (controlSeconds - 60)) {//允许少于设定时长一分钟
                resetHomeTownWatch();
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }

        return false;
    }

    /**
     * The difference between the two times is compared directly with the control seconds. For
     * example, last 1000, now 1700 and control 10 give an idle time of 700 against a limit of 600,
     * so the result is true. A parse failure returns false.
     */
    private static boolean isAllowByActivate(long nowTime) {
        long lastTime = PrefUtil.getKeyLong(KEY_LAST_TIME, 0);
        if (lastTime == 0) {
            return false;
        }

        String controlResult = CommercialManager.CommercialWrapper.getControlResult(StringDecoder.decode(""));
        long idle;
        try {
            idle = nowTime - lastTime;
            long controlMinutes = Long.parseLong(controlResult);
            long controlSeconds = controlMinutes * 60L;
            TLog.i(FortuneUtil.TAG, StringDecoder.decode("") + idle + StringDecoder.decode("") + controlSeconds);
            if (idle >= controlSeconds) {
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }

        return false;
    }

    /**
     * Sets both counters back to 0, so neither check can pass until new time has been recorded or
     * added.
     */
    public static void reset() {
        TLog.i(FortuneUtil.TAG, StringDecoder.decode(""));
        resetLastTime();
        resetHomeTownWatch();
    }

    public static void recordLastTime(long nowTime) {
        PrefUtil.setKey(KEY_LAST_TIME, nowTime);
    }

    //duration 单位为毫秒，累计值以秒存储
    public static void addHomeTownWatch(long duration) {
        int lastTime = PrefUtil.getKeyInt(KEY_HOMETOWN_WATCH, 0);
        // Whole seconds only: 2500 ms adds 2, and the 500 ms left over is lost rather than carried
        // to the next call.
        lastTime += (int) (duration / 1000);
        PrefUtil.setKey(KEY_HOMETOWN_WATCH, lastTime);
    }

    public static boolean isAllowFortune(long nowTime) {
        if (isAllowByActivate(nowTime)) {
            // Clearing here means later calls return false until recordLastTime sets a new start.
            reset();
            return true;
        }

        return false;
    }

    /**
     * Returns the seconds left before isAllowByActivate would pass. For example, control 10, last
     * 1000 and now 1300 give 600 - 300 = 300. The result goes negative once the limit is passed.
     * It is the full limit when no time is recorded, and 0 when the control value won't parse.
     */
    public long getIdelTime(long nowTime) {
        String controlResult = CommercialManager.CommercialWrapper.getControlResult(StringDecoder.decode(""));
        try {
            long controlMinutes = Long.parseLong(controlResult);
            long controlSeconds = controlMinutes * 60L;

            if (PrefUtil.getKeyLong(KEY_LAST_TIME, 0) == 0) {
                return controlSeconds;
            }
            long lastTime = PrefUtil.getKeyLong(KEY_LAST_TIME, 0);
            return controlSeconds - (nowTime - lastTime);
        } catch (Exception ignored) {
        }

        return 0;
    }

    public long getHometownTime() {
        int lastWatchTime = PrefUtil.getKeyInt(KEY_HOMETOWN_WATCH, 0);
        String controlResult = CommercialManager.CommercialWrapper.getControlResult(StringDecoder.decode(""));

        int result;
        try {
            int controlMinutes = Integer.parseInt(controlResult);
            int controlSeconds = controlMinutes * 60;
            // The minutes of watch time still needed, rounded toward zero: 300 seconds minus 130
            // watched is 170, and 170 / 60 gives 2. The result is negative once the total is over
            // the limit.
            result = (controlSeconds - lastWatchTime) / 60;
        } catch (Exception ignored) {
            return 0;
        }

        return result;
    }
}
