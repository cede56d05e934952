/*
 * Times how long a page stays visible and reports it. pageStart stamps the current time. Either
 * pageEnd computes whole elapsed seconds, logs them, sends a map of class name and duration (plus
 * a login flag in the boolean overload) to StatRecorder.record, then clears the stamp. A pageEnd
 * with no pageStart before it reports nothing.
 */
package com.daltedex.dialer.base.fragment;

import android.support.v4.app.Fragment;

import com.cloud.annotation.FullScreenFragment;
import com.cloud.annotation.TrackFragment;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

@FullScreenFragment
@TrackFragment
public class BaseFragment extends Fragment {
    private static final String TAG = "";
    /**
     * Holds epoch milliseconds from pageStart, not seconds; zero means no page is being timed.
     */
    private long mStartSeconds = 0;

    public void pageStart() {
        mStartSeconds = System.currentTimeMillis();
        TLog.i(TAG, StringDecoder.decrypt("") + mStartSeconds);
    }

    public void pageEnd() {
        if (mStartSeconds == 0) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decrypt(""), this.getClass().getName());
        // Division truncates: a start at 10,000 ms and an end at 12,999 ms gives 2999 / 1000 = 2
        // seconds.
        int secondsDiff = (int) ((System.currentTimeMillis() - mStartSeconds) / 1000);
        map.put(StringDecoder.decrypt(""), secondsDiff);
        TLog.i(TAG, StringDecoder.decrypt(""), secondsDiff);
        TLog.i(TAG, StringDecoder.decrypt(""), map);
        StatRecorder.record(StringDecoder.decrypt(""), map);
        // Reset so a repeated pageEnd cannot report the same interval twice.
        mStartSeconds = 0;
    }

    public void pageEnd(boolean shouldLogin) {
        if (mStartSeconds == 0) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decrypt(""), this.getClass().getName());
        int secondsDiff = (int) ((System.currentTimeMillis() - mStartSeconds) / 1000);
        map.put(StringDecoder.decrypt(""), secondsDiff);
        map.put(StringDecoder.decrypt(""), shouldLogin ? 1 : 0);
        TLog.i(TAG, StringDecoder.decrypt(""), secondsDiff);
        TLog.i(TAG, StringDecoder.decrypt(""), map);
        StatRecorder.record(StringDecoder.decrypt(""), map);
        mStartSeconds = 0;
    }
}
