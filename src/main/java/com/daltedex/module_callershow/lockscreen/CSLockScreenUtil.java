/*
 * Keeps the current lock-screen kind (image, video or panorama) in preferences and checks whether
 * a serialized wallpaper of each kind exists. It builds the lock-screen fragment and stores the
 * mute setting. The nested NoticeAlike class limits a notice action to certain days and hours. It
 * reads a repeat interval and a switch from CallerEntry controller values, and stores the
 * day-of-year last shown, a first-active day, a debut flag and a random target hour in PrefUtil.
 * runUnderConditionOfRepeatMode is the entry point: when canShowNoticeView passes, it records the
 * showing, clears the target hour, and then runs the given action.
 */
package com.daltedex.module_callershow.lockscreen;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.util.SerialUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Calendar;
import java.util.Random;

public final class CSLockScreenUtil {
    private static final String TAG = StringDecoder.decode("");

    public static final String CURR_LOCK_SCREEN = StringDecoder.decode("");
    public static final String CURR_LOCK_SCREEN_VIDEO = StringDecoder.decode("");
    public static final String CURR_LOCK_SCREEN_IMAGE = StringDecoder.decode("");
    public static final String CURR_LOCK_SCREEN_PANORAMA = StringDecoder.decode("");
    public static final String LAST_CACHED_LOCK_SCREEN_WALLPAPER = StringDecoder.decode("");
    public static final String KEY_LATEST_CACHED_WALLPAPER = StringDecoder.decode("");
    public static final String KEY_WALLPAPER_LOCK_SCREEN_SHOW_RATE = StringDecoder.decode("");
    public static final String KEY_IS_MUTE = StringDecoder.decode("");

    public static void setCurrentLockScreen(int currentLockScreen) {
        PrefUtil.setKey(CURR_LOCK_SCREEN, currentLockScreen);
    }

    public static int getCurrentLockScreen() {
        // -1 means no kind has been chosen. Otherwise the value is one of TYPE_IMAGE (1),
        // TYPE_VIDEO (2) or TYPE_PANORAMA (3).
        return PrefUtil.getKeyInt(CURR_LOCK_SCREEN, -1);
    }

    public static boolean isImageLockScreenNow() {
        return TYPE_IMAGE == getCurrentLockScreen();
    }

    public static boolean isPanoramaLockScreenNow() {
        return TYPE_PANORAMA == getCurrentLockScreen();
    }

    public static boolean isVideoLockScreenNow() {
        return TYPE_VIDEO == getCurrentLockScreen();
    }

    public static boolean hasWpLockScreenSet() {
        // Needs a recorded kind and at least one stored wallpaper. It does not check that the
        // stored wallpaper matches the recorded kind.
        return (getCurrentLockScreen() != -1) && (hasVideoLockScreenSet() || hasImgLockScreenSet() || hasPanoramaLockScreenSet());
    }

    public static boolean hasPanoramaLockScreenSet() {
        // Each call reads the stored object through SerialUtil again. Only whether it is null
        // matters here.
        final ShowItem wallpaper = (ShowItem) SerialUtil.readObj(CURR_LOCK_SCREEN_PANORAMA);
        return wallpaper != null;
    }

    public static boolean hasVideoLockScreenSet() {
        final ShowItem wallpaper = (ShowItem) SerialUtil.readObj(CURR_LOCK_SCREEN_VIDEO);
        return wallpaper != null;
    }

    public static boolean hasImgLockScreenSet() {
        final ShowItem wallpaper = (ShowItem) SerialUtil.readObj(CURR_LOCK_SCREEN_IMAGE);
        return wallpaper != null;
    }

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_PANORAMA = 3;

    @Nullable
    public static CSLockScreenFragment getLockScreenFragment(int behavior) {
        // Unlike hasWpLockScreenSet, this ignores the recorded current kind, so a stored wallpaper
        // alone is enough to get a fragment.
        boolean hasLockScreenWpSet = (hasImgLockScreenSet() || hasVideoLockScreenSet() || hasPanoramaLockScreenSet());
        if (!hasLockScreenWpSet) {
            return null;
        }
        return CSLockScreenFragment.getInstance(-1, 9, new LockScreenSourceManager(), 0, behavior);
    }

    public static void runUnderConditionOfRepeatMode(Runnable runnable) {
        if (canShowNoticeView()) {
            // Today becomes the last-shown day here, so isNewDay, and with it canShowNoticeView,
            // stays false for the rest of the day. Clearing the target hour lets a new hour be
            // drawn on a later day.
            NoticeAlike.setDebut4keyguardNotice();
            NoticeAlike.updateLastDateOfKeyguardNoticeShown();
            NoticeAlike.resetTargetTime();
            runnable.run();
        }
    }

    /**
     * Returns true only when every check passes. The hour must be 6 or later. An already active
     * user must not have activated today. The repeat value must be positive. Today must differ
     * from the last-shown day. At least the repeat value in days must have passed. The current
     * hour must have reached the target hour.
     */
    public static boolean canShowNoticeView() {
        if (NoticeAlike.isUserSleepy()) return false;
        if (NoticeAlike.hasActivated()) {
            if (NoticeAlike.firstActiveDateIsToday()) {
                return false;
            }
        }
        final int repeatModeOfNotice = NoticeAlike.getRepeatModeOfNotice();
        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""), repeatModeOfNotice);
        // A missing or unparsable controller value does not stop here, because
        // getRepeatModeOfNotice falls back to 2.
        if (repeatModeOfNotice <= 0) return false;

        if (NoticeAlike.isNewDay()) {
            NoticeAlike.resetDebut4keyguardNotice();
            if (NoticeAlike.isDebut4keyguardNotice()) return false;

            // Passing repeat minus 1 means the gap must be at least the repeat value. With repeat
            // 2 and last shown on day 100, day 101 fails and day 102 passes.
            if (NoticeAlike.isDaysSkipped(repeatModeOfNotice - 1)) {
                NoticeAlike.setTargetTime();
                // Once the target hour first arrives, a user who has never been active only gets a
                // first-active day set and is refused. firstActiveDateIsToday then refuses the
                // rest of that day, so the notice can first pass on a later day.
                if (NoticeAlike.currentTimeIsTargetTime()) {
                    if (NoticeAlike.hasActivated()) {
                        return true;
                    } else {
                        NoticeAlike.createFirstActiveDate();
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isLaunchPageSwitchOn() {
        return NoticeAlike.isLaunchPageSwitchOn();
    }

    public static void setMuteConfiguration(boolean isMute) {
        PrefUtil.setKey(KEY_IS_MUTE, isMute);
    }

    public static boolean getMuteConfiguration() {
        // Defaults to muted when nothing has been stored.
        return PrefUtil.getKeyBoolean(KEY_IS_MUTE, true);
    }

    private static class NoticeAlike {
        private static final String CONTROLLER_KEY_SWITCH_OF_IMMEDIATELY_LAUNCH_THIS_SOURCE_PAGE =
                StringDecoder.decode("");
        private static final String CONTROLLER_KEY_REPEAT_MODE_OF_NOTICE_ON_LOCK_SCREEN =
                StringDecoder.decode("");
        private static final String KEY_LAST_DATE_OF_NOTICE_SHOWN =
                StringDecoder.decode("");
        private static final String KEY_DEBUT_FOR_KEYGUARD_NOTICE =
                StringDecoder.decode("");
        private static final String KEY_TARGET_TIME_AREA =
                StringDecoder.decode("");
        private static final String KEY_FIRST_ACTIVE_DATE =
                StringDecoder.decode("");

        private static boolean isLaunchPageSwitchOn() {
            //确定开关是否打开
            String lockPage_pageSwitch = CallerEntry.getControllerValue(CONTROLLER_KEY_SWITCH_OF_IMMEDIATELY_LAUNCH_THIS_SOURCE_PAGE);
            // True only for a non-empty controller value equal to the decoded constant. Any other
            // value, or no value, gives false.
            if (!TextUtils.isEmpty(lockPage_pageSwitch) && lockPage_pageSwitch.equals(StringDecoder.decode(""))) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * parseInt throws on a null, empty or non-numeric controller value. The catch then logs
         * the error and uses 2.
         */
        private static int getRepeatModeOfNotice() {
            int repeatModeOfIs;
            try {
                //读取重复模式
                final String repeatModeOfIsStr = CallerEntry.getControllerValue(CONTROLLER_KEY_REPEAT_MODE_OF_NOTICE_ON_LOCK_SCREEN);
                repeatModeOfIs = Integer.parseInt(repeatModeOfIsStr);
            } catch (Exception e) {
                TLog.e(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
                repeatModeOfIs = 2;
            }
            return repeatModeOfIs;
        }

        private static void createFirstActiveDate() {
            PrefUtil.setKey(KEY_FIRST_ACTIVE_DATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }

        private static int getFirstActiveDate() {
            final int keyInt = PrefUtil.getKeyInt(KEY_FIRST_ACTIVE_DATE, -1);
            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + keyInt);
            return keyInt;
        }

        private static boolean hasActivated() {
            // -1 is the default for an unset key, so the user counts as active only after
            // createFirstActiveDate has run.
            return (getFirstActiveDate() != -1);
        }

        private static boolean firstActiveDateIsToday() {
            return (getFirstActiveDate() == Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }

        private static int lastDateOfKeyguardNoticeShown() {
            final int dateOfShown = PrefUtil.getKeyInt(KEY_LAST_DATE_OF_NOTICE_SHOWN, -1);
            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + dateOfShown);
            return dateOfShown;
        }

        private static void updateLastDateOfKeyguardNoticeShown() {
            final int currDateOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            PrefUtil.setKey(KEY_LAST_DATE_OF_NOTICE_SHOWN, currDateOfYear);
        }

        /**
         * Counts whole days since the last showing. If never shown, the stored -1 makes the gap
         * today+1; on day 50 that gives 51, which passes for any repeat value up to 51.
         */
        private static boolean isDaysSkipped(int numberOfDay) {
            int currDateOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            final int yearMaxDayNum = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR);
            // If today's number is below the last-shown day, the year has turned. The current
            // year's length is added: last shown on day 364, today day 2, year of 365 days gives
            // 367 - 364 = 3.
            if (currDateOfYear < lastDateOfKeyguardNoticeShown()) {
                // 跨年时补上一年的天数
                currDateOfYear += yearMaxDayNum;
            }
            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + (currDateOfYear - lastDateOfKeyguardNoticeShown() >= numberOfDay + 1));
            return currDateOfYear - lastDateOfKeyguardNoticeShown() >= numberOfDay + 1;
        }

        private static boolean isDebut4keyguardNotice() {
            final boolean value = PrefUtil.getKeyBoolean(KEY_DEBUT_FOR_KEYGUARD_NOTICE, false);
            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + value);
            return value;
        }

        private static void setDebut4keyguardNotice() {
            PrefUtil.setKey(KEY_DEBUT_FOR_KEYGUARD_NOTICE, true);
        }

        private static void resetDebut4keyguardNotice() {
            PrefUtil.setKey(KEY_DEBUT_FOR_KEYGUARD_NOTICE, false);
        }

        private static boolean isUserSleepy() {
            // Hours 0 to 5 count as sleeping time, so canShowNoticeView refuses before 6 o'clock.
            return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 6;
        }

        /**
         * Draws a target hour only if none is stored, so the first draw of the day stands until
         * resetTargetTime. The choices are never earlier than the current hour's band. At 14:00,
         * 12 or 18 is picked: 12 is reached at once, while 18 waits until 18:00.
         */
        static void setTargetTime() {
            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + getTargetTime());
            if (getTargetTime() != -1) return;

            final int currHourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int[] randomTargetTimeArr = null;
            if (currHourOfDay < 12) {//[6, 12)
                randomTargetTimeArr = new int[]{6, 12, 18};
            } else if (currHourOfDay < 18) {//[12, 18)
                randomTargetTimeArr = new int[]{12, 18};
            } else if (currHourOfDay < 24) {//[18, 24)
                randomTargetTimeArr = new int[]{18};
            }
            if (randomTargetTimeArr != null) {
                int index = (new Random()).nextInt(randomTargetTimeArr.length);
                int randomTargetTime = randomTargetTimeArr[index];
                TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + randomTargetTime);
                PrefUtil.setKey(KEY_TARGET_TIME_AREA, randomTargetTime);
            }
        }

        private static int getTargetTime() {
            return PrefUtil.getKeyInt(KEY_TARGET_TIME_AREA, -1);
        }

        private static void resetTargetTime() {
            PrefUtil.setKey(KEY_TARGET_TIME_AREA, -1);
        }

        private static boolean currentTimeIsTargetTime() {
            if (getTargetTime() == -1)
                return false;
            // Any hour at or after the target counts, so a target of 6 is met at once by a call at
            // 9.
            return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= getTargetTime();
        }

        static boolean isNewDay() {
            int currDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + currDate);
            // A stored -1, meaning never shown, never equals a day of year, so the first check
            // after install always counts as a new day.
            return lastDateOfKeyguardNoticeShown() != currDate;
        }
    }
}
