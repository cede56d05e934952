/*
 * Polls for ANRs on API 21 and above through LooperPrinters, calling AnrMonitor2.report with the
 * trace path when that file is readable. A successful report sets reported, which silences later
 * runs; resetTask clears the flag once, on a delayed post made in the constructor.
 */
package com.bytedance.tea.crash.anr;

import com.bytedance.tea.crash.runtime.LooperPrinters;
import com.bytedance.tea.crash.runtime.FeatureSwitch;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

public class AnrWatchTask implements Runnable {

	private long lastModified;
	private final AnrMonitor2 monitor;
	/**
	 * While true, run does nothing.
	 */
	private volatile boolean reported = false;
	private Runnable resetTask = new Runnable() {
		@Override
		public void run() {
			AnrWatchTask.this.reported = false;
		}
	};

	AnrWatchTask(AnrMonitor2 monitor) {
		this.monitor = monitor;

		this.lastModified = this.readLastModified();
		FeatureSwitch.setFlags(2L);
		LooperPrinters.getInstance().postDelayed(4500, resetTask);
		LooperPrinters.getInstance().scheduleRepeated(5000, this, 40, 5000);
	}

	@Override
	public void run() {
		if (!reported) {
			// Type 200 with the trace path when the file is readable, otherwise type 100 with
			// null; report parses the file only for 200.
			int type = 100;
			String tracePath = null;
			if (traceReadable()) {
				tracePath = StringDecoder
						.decode("");
				type = 200;
			}
			boolean success = monitor.report(type, tracePath, 25);
			// A false result leaves reported unset, so the next scheduled run tries again.
			if (success) {
				reported = true;
			}
		}
	}

	private long readLastModified() {
		File regions = new File(
				StringDecoder.decode(""));
		if (regions.exists()) {
			return regions.lastModified();
		}
		return 0;
	}

	/**
	 * Both existence and read permission are checked, since parseTraceFile rejects an unreadable
	 * file anyway.
	 */
	private boolean traceReadable() {
		File trace = new File(StringDecoder.decode(
				""));
		return trace.exists() && trace.canRead();
	}

}
