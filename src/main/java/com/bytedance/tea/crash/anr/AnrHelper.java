/*
 * Supplies AnrMonitor2.report with two inputs: a JSON object holding the main looper thread's
 * current stack, and this process's formatted error state.
 */
package com.bytedance.tea.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.bytedance.tea.crash.util.ProcessInfoUtils;
import com.bytedance.tea.crash.util.StackTraces;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AnrHelper {

	public static JSONObject getMainThreadStack(boolean count)
			throws JSONException {
		// The stack is taken at call time, so it shows whatever the main thread runs while the
		// report is being built.
		StackTraceElement[] mainThreadStack = Looper.getMainLooper().getThread().getStackTrace();

		JSONObject mainTrace = new JSONObject();
		mainTrace.put(StringDecoder.decode(""), 1);
		mainTrace.put(StringDecoder.decode(""), StackTraces.formatElements(mainThreadStack));

		return mainTrace;
	}

	static String getProcessError(Context context, int reason) {
		ActivityManager.ProcessErrorStateInfo process = ProcessInfoUtils.findErrorState(context, reason);

		// Returns null when no error-state entry is found or when it belongs to another pid, and
		// report treats null as no ANR.
		if (process != null && android.os.Process.myPid() == process.pid) {
			return ProcessErrorFormatter.formatErrorState(process);
		} else {
			return null;
		}
	}

}
