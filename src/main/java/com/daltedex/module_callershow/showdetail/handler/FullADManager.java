/*
 * Decides when a full-screen ad may pop, using three pieces of state. The first is a scroll flag
 * held in memory, which counts only within five seconds of being set. The second is a per-day
 * counter stored in preferences under FLAG as the day string, SPLIT and a count. The third is a
 * list of watched video ids held in memory. needPopFullAD both decides and records a pop in the
 * stored value, while checkFetchAD reads the same value and changes nothing. One process-wide
 * instance comes from getInstance, and its fields have no locking of their own.
 */
package com.daltedex.module_callershow.showdetail.handler;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FullADManager {

    /**
     * Public so FullADRendHelper logs under the same tag.
     */
    public static String TAG = StringDecoder.decode("");
    private static volatile FullADManager sFullADManager;

    private boolean mSatisfyScrollCount;
    private long mLastPopFromShowDetailTime;

    /**
     * SPLIT separates the day string from the count in the stored value, and FLAG is the
     * preference key that value is kept under.
     */
    private static String SPLIT = StringDecoder.decode("");
    private static String FLAG = StringDecoder.decode("");
    /**
     * Ids of watched videos, so its size counts views and repeated ids count again.
     */
    private ArrayList<Integer> mArrayList = new ArrayList<>();

    /**
     * Double-checked locking on a volatile field keeps concurrent first calls from building two
     * instances.
     */
    public static FullADManager getInstance() {
        if (sFullADManager == null) {
            synchronized (FullADManager.class) {
                if (sFullADManager == null) {
                    sFullADManager = new FullADManager();
                }
            }
        }
        return sFullADManager;
    }

    private FullADManager() {
    }

    /**
     * Only a true call stamps the time, and a false call leaves the old stamp, which
     * isSatisfyScrollCount then ignores because the flag is off.
     */
    public void setScrollCountStatus(boolean satisfy) {
        mSatisfyScrollCount = satisfy;
        if (mSatisfyScrollCount) {
            mLastPopFromShowDetailTime = System.currentTimeMillis();
        }
    }

    public boolean isSatisfyScrollCount() {
        // If the flag is set at t=0, it reads true at 4999 ms and false from 5000 ms on.
        return mSatisfyScrollCount && (System.currentTimeMillis() - mLastPopFromShowDetailTime < 5 * 1000);
    }

    public boolean needPopFullAD() {
        String todayTime = getToday();
        TLog.e(TAG, StringDecoder.decode("") + todayTime);
        String key = PrefUtil.getKeyString(FLAG, "");
        TLog.e(TAG, StringDecoder.decode("") + key);
        // With nothing stored yet, this call writes today's prefix and allows the pop.
        if (TextUtils.isEmpty(key)) {
            String result = todayTime + SPLIT + "";
            PrefUtil.setKey(FLAG, result);
            TLog.e(TAG, StringDecoder.decode(""));
            return true;
        }

        // A value from another day fails this prefix test and restarts the record in the else
        // branch.
        if (key.startsWith(todayTime)) {
            int count = 0;
            try {
                // Removing the prefix leaves the count: a stored "today+SPLIT+3" gives 3, writes 4
                // and returns true. A remainder that does not parse refuses the pop and writes
                // nothing.
                count = Integer.parseInt(key.replace(todayTime + SPLIT, ""));
            } catch (NumberFormatException e) {
                return false;
            }

            // A count of 5 or more refuses pops for the rest of that day.
            if (count < 5) {
                String result = todayTime + SPLIT + (count + 1);
                PrefUtil.setKey(FLAG, result);
                TLog.e(TAG, StringDecoder.decode("") + result);
                return true;
            } else {
                TLog.e(TAG, StringDecoder.decode(""));
                return false;
            }
        } else {
            String result = todayTime + SPLIT + "";
            PrefUtil.setKey(FLAG, result);
            TLog.e(TAG, StringDecoder.decode(""));
            return true;
        }
    }

    public boolean checkFetchAD() {
        String todayTime = getToday();
        String key = PrefUtil.getKeyString(FLAG, "");
        TLog.e(TAG, StringDecoder.decode("") + todayTime);
        TLog.e(TAG, StringDecoder.decode("") + key);

        // Same test as needPopFullAD but read-only, and here an unparseable count allows fetching
        // instead of refusing it.
        if (key.startsWith(todayTime)) {
            int count = 0;
            try {
                count = Integer.parseInt(key.replace(todayTime + SPLIT, ""));
            } catch (NumberFormatException e) {
                TLog.e(TAG, StringDecoder.decode("") + e.toString());
                return true;
            }

            if (count < 5) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private String getToday() {
        // Built on each call because SimpleDateFormat is not thread-safe, and it formats in the
        // default time zone, so the day key follows the device clock.
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decode(""));
        String time = formatter.format(new Date(System.currentTimeMillis()));
        return time;
    }

    public void addWatchVideoCount(int id) {
        TLog.i(TAG, StringDecoder.decode(""));
        if (mArrayList == null) {
            return;
        }

        mArrayList.add(id);
        TLog.i(TAG, StringDecoder.decode("") + mArrayList.toString());
    }

    /**
     * Counts recorded ids, including repeats.
     */
    public int getWatchVideoCount() {
        return (mArrayList != null) ? mArrayList.size() : 0;
    }

    /**
     * Called when an ad completes or is skipped, so the count starts again.
     */
    public void resetWatchVideoCount() {
        TLog.i(TAG, StringDecoder.decode(""));
        if (mArrayList != null) {
            mArrayList.clear();
        }
    }
}
