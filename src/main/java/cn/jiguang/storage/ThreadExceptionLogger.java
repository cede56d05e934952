/*
 * Uncaught-exception handler that logs the thread's name and id with the throwable; it neither
 * rethrows nor passes the error to another handler.
 */
package cn.jiguang.storage;

import cn.jiguang.log.JiguangLogger;
import com.hunting.matrix_callershow.StringDecoder;

final class ThreadExceptionLogger implements Thread.UncaughtExceptionHandler {
	final BaseTask task;

	ThreadExceptionLogger(BaseTask task) {
		this.task = task;
	}

	// 记录线程中未捕获的异常
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		// A null thread gives empty name and id fields rather than throwing.
		JiguangLogger.error(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(t != null ? t.getName() : "").append(StringDecoder.decode("")).append(t != null ? (Object) Long.valueOf(t.getId()) : "").append(StringDecoder.decode("")).append(e).toString());
	}
}
