/*
 * Tracks local progress of lottery reward tasks in PrefUtil preferences, which all callers share
 * because every member is static. Setters mark a task done, getters read that mark back, and
 * saveTasks stores the server's remaining count for each task key. hasTaskLeftAndStashed combines
 * a stored count above zero with the local done mark, and toast turns that into a one-time flag
 * under key plus SUFFIX. Listen-ring progress is a delimited list of distinct reward IDs, counted
 * as complete once it reaches KEY_TASK_NAME_LISTEN_TIMES entries (default 8).
 */
package com.daltedex.lottery.model;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.lottery.bean.LotteryConfigBean;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class TaskHandler {
    /**
     * Appended to a task state key to form the flag that records whether that task's stash toast
     * was set.
     */
    static final String SUFFIX = StringDecoder.decode("");

    /**
     * Written by record() with System.currentTimeMillis(), that is, epoch milliseconds of the
     * latest recorded task.
     */
    private static final String TASK_STATE_DAILY_LAST_TIME = StringDecoder.decode("");
    private static final String TASK_STATE_DAILY_WATCH_AD = StringDecoder.decode("");
    /**
     * Holds the delimited reward IDs counted by getTaskStateDailyListenRing.
     */
    private static final String TASK_STATE_DAILY_LISTEN_RING = StringDecoder.decode("");

    /**
     * A second ID list kept apart from the daily one. clearListenRingRecord clears only this list.
     */
    public static final String TASK_STATE_LISTEN_RING_V1 = StringDecoder.decode("");

    private static final String TASK_STATE_SET_PERMISSION_FIRST = StringDecoder.decode("");
    private static final String TASK_STATE_SET_RING = StringDecoder.decode("");

    public static final String TASK_NAME_WATCH_AD = StringDecoder.decode("");
    public static final String TASK_NAME_LISTEN = StringDecoder.decode("");
    public static final String TASK_NAME_DAILY_PLAY_GAME = StringDecoder.decode("");
    public static final String TASK_NAME_SET_RING = StringDecoder.decode("");
    public static final String TASK_NAME_SET_PERMISSION = StringDecoder.decode("");

    /**
     * Threshold for both listen lists, read with a default of 8 when unset.
     */
    public static final String KEY_TASK_NAME_LISTEN_TIMES = StringDecoder.decode("");
    public static final String KEY_FIRST_ENTER_LOTTERY_PAGE = StringDecoder.decode("");
    public static final String KEY_REWARD_COUNT = StringDecoder.decode("");
    public static final String KEY_LAST_TIME_SHOW_HORN_DIALOG = StringDecoder.decode("");

    /**
     * name must be non-null because equals is called on it. A name that matches none of the four
     * task names deletes nothing.
     */
    public static void clearToastStatus(String name) {
        if (name.equals(TASK_NAME_SET_RING)) {
            PrefUtil.deleteKey(StringDecoder.decode(""));
        } else if (name.equals(TASK_NAME_WATCH_AD)) {
            PrefUtil.deleteKey(StringDecoder.decode(""));
        } else if (name.equals(TASK_NAME_LISTEN)) {
            PrefUtil.deleteKey(StringDecoder.decode(""));
        } else if (name.equals(TASK_NAME_SET_PERMISSION)) {
            PrefUtil.deleteKey(StringDecoder.decode(""));
        }
    }

    // Marks the stash toast of a finished task as shown once.
    private static void toast(String key) {
        // hasTaskLeftAndStashed throws IllegalStateException for keys it does not handle, so
        // callers may pass only its four state keys.
        boolean isStashToastShow = PrefUtil.getKeyBoolean(key + SUFFIX, false);
        if (hasTaskLeftAndStashed(key) && !isStashToastShow) {
            PrefUtil.setKey(key + SUFFIX, true);
        }
    }

    private static void record() {
        PrefUtil.setKey(TASK_STATE_DAILY_LAST_TIME, System.currentTimeMillis());
    }

    /**
     * The done flag is written before toast runs, so hasTaskLeftAndStashed sees it. The counter
     * defaults to 0, so the first call stores 1.
     */
    public static void setTaskSetRing() {
        PrefUtil.setKey(TASK_STATE_SET_RING, true);
        PrefUtil.setKey(StringDecoder.decode(""), true);
        record();
        int before = PrefUtil.getKeyInt(StringDecoder.decode(""), 0);
        PrefUtil.setKey(StringDecoder.decode(""), before + 1);
        toast(TASK_STATE_SET_RING);
    }

    public static boolean getTaskStateSetRing() {
        return PrefUtil.getKeyBoolean(TASK_STATE_SET_RING, false);
    }

    /**
     * The V1 list is updated first, even when this ID is already in the daily list. A null or
     * empty ID stops here. A duplicate returns before record and toast, so the time and toast move
     * only for new IDs. For example, with stored "a" and "b", passing "c" appends it to give three
     * entries.
     */
    public static void setTaskStateDailyListenRing(String rewardId) {
        setTaskStateListenRingV1(rewardId);
        if (TextUtils.isEmpty(rewardId)) {
            return;
        }
        String rewardIds = PrefUtil.getKeyString(TASK_STATE_DAILY_LISTEN_RING, "");
        if (!TextUtils.isEmpty(rewardIds)) {
            // String.split treats the separator as a regular expression.
            String[] idArray = rewardIds.split(StringDecoder.decode(""));
            for (String id : idArray) {
                if (id.equals(rewardId)) {
                    return;
                }
            }
        }
        PrefUtil.setKey(TASK_STATE_DAILY_LISTEN_RING, TextUtils.isEmpty(rewardIds) ? rewardId : rewardIds + StringDecoder.decode("") + rewardId);
        record();
        toast(TASK_STATE_DAILY_LISTEN_RING);
    }

    /**
     * Same deduplicating append as the daily list, but it updates no timestamp and sets no toast
     * flag.
     */
    public static void setTaskStateListenRingV1(String rewardId) {
        if (TextUtils.isEmpty(rewardId)) {
            return;
        }
        String rewardIds = PrefUtil.getKeyString(TASK_STATE_LISTEN_RING_V1, "");
        if (!TextUtils.isEmpty(rewardIds)) {
            String[] idArray = rewardIds.split(StringDecoder.decode(""));
            for (String id : idArray) {
                if (id.equals(rewardId)) {
                    return;
                }
            }
        }
        PrefUtil.setKey(TASK_STATE_LISTEN_RING_V1, TextUtils.isEmpty(rewardIds) ? rewardId : rewardIds + StringDecoder.decode("") + rewardId);
    }

    public static void clearListenRingRecord() {
        PrefUtil.deleteKey(TASK_STATE_LISTEN_RING_V1);
    }

    /**
     * Completion is counted by distinct stored IDs: with the default threshold, 8 IDs returns true
     * and 7 returns false.
     */
    public static boolean getTaskStateDailyListenRing() {
        String rewardIds = PrefUtil.getKeyString(TASK_STATE_DAILY_LISTEN_RING, "");
        if (TextUtils.isEmpty(rewardIds)) {
            return false;
        }
        String[] idArray = rewardIds.split(StringDecoder.decode(""));
        int minNum = PrefUtil.getKeyInt(KEY_TASK_NAME_LISTEN_TIMES, 8);
        return idArray.length >= minNum;
    }

    public static boolean getTaskStateListenRingV1() {
        String rewardIds = PrefUtil.getKeyString(TASK_STATE_LISTEN_RING_V1, "");
        if (TextUtils.isEmpty(rewardIds)) {
            return false;
        }
        String[] idArray = rewardIds.split(StringDecoder.decode(""));
        int minNum = PrefUtil.getKeyInt(KEY_TASK_NAME_LISTEN_TIMES, 8);
        return idArray.length >= minNum;
    }

    public static void setTaskSetPermissionFirst() {
        PrefUtil.setKey(TASK_STATE_SET_PERMISSION_FIRST, true);
        toast(TASK_STATE_SET_PERMISSION_FIRST);
    }

    public static boolean getTaskStateSetPermissionFirst() {
        return PrefUtil.getKeyBoolean(TASK_STATE_SET_PERMISSION_FIRST, false);
    }

    /**
     * A null result is ignored and null lists are skipped. Each task's remaining count overwrites
     * whatever was stored under its server-given key, and daily and single tasks share one key
     * space.
     */
    public static void saveTasks(LotteryConfigBean.Result result) {
        if (result == null) {
            return;
        }
        List<LotteryConfigBean.Daily_tasks> dailyTasks = result.getDaily_tasks();
        List<LotteryConfigBean.Daily_tasks> singleTasks = result.getSingle_tasks();
        if (dailyTasks != null) {
            for (LotteryConfigBean.Daily_tasks daily_task : dailyTasks) {
                PrefUtil.setKey(daily_task.getKey(), daily_task.getTask_left());
            }
        }
        if (singleTasks != null) {
            for (LotteryConfigBean.Daily_tasks single_task : singleTasks) {
                PrefUtil.setKey(single_task.getKey(), single_task.getTask_left());
            }
        }
    }

    /**
     * Matches on TASK_STATE_* keys but reads counts under TASK_NAME_* keys, which saveTasks stores
     * using the server's keys. The two line up only when the server's keys equal those constants.
     * The watch-ad case needs only a positive count and no done mark.
     */
    public static boolean hasTaskLeftAndStashed(String taskName) {
        if (taskName.equals(TASK_STATE_SET_RING)) {
            return PrefUtil.getKeyInt(TASK_NAME_SET_RING, 0) > 0 && getTaskStateSetRing();
        } else if (taskName.equals(TASK_STATE_SET_PERMISSION_FIRST)) {
            return PrefUtil.getKeyInt(TASK_NAME_SET_PERMISSION, 0) > 0 && getTaskStateSetPermissionFirst();
        } else if (taskName.equals(TASK_STATE_DAILY_LISTEN_RING)) {
            return PrefUtil.getKeyInt(TASK_NAME_LISTEN, 0) > 0 && getTaskStateDailyListenRing();
        } else if (taskName.equals(TASK_STATE_DAILY_WATCH_AD)) {
            return PrefUtil.getKeyInt(TASK_NAME_WATCH_AD, 0) > 0;
        } else {
            throw new IllegalStateException();
        }
    }
}
