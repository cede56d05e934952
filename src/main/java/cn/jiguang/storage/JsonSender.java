/*
 * Links storage code to the core SDK: it looks up code messages, forwards events through
 * JCoreManager.onEvent with fixed action codes, and applies a running flag read from a JSON
 * response. handleResponse updates TaskScheduler, and for value 1 also calls Launcher for device
 * info and the app's package. canSend always allows sending when the JConstants check fails or the
 * app is in the foreground; otherwise it requires a permission.
 */
package cn.jiguang.storage;

import android.content.Context;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.internal.JConstants;
import cn.jiguang.launch.Launcher;
import cn.jiguang.log.JiguangLogger;
import cn.jiguang.message.CodeMessages;
import cn.jiguang.task.TaskScheduler;
import cn.jiguang.util.AndroidUtils;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public final class JsonSender {

	/**
	 * 获取描述
	 *
	 * @param code code
	 * @return 返回描述
	 */
	public static String describe(int code) {
		// getInstance is called before the static lookup, and its return value is not used.
		CodeMessages.getInstance();
		return CodeMessages.getMessage(code);
	}


	/**
	 * 发送事件
	 *
	 * @param context context
	 * @param event   event
	 */
	public static void sendEvent(Context context, Object event) {
		JCoreManager.onEvent(context, StringDecoder.decode(""), 39, null, null, event);
	}


	/**
	 * 发送事件
	 *
	 * @param context   context
	 * @param address   address
	 * @param eventData eventData
	 */
	public static void sendEvent(Context context, Object address, Object eventData) {
		// The two overloads differ only in action code and in passing one or two payload objects.
		JCoreManager.onEvent(context, StringDecoder.decode(""), 15, null, null, address, eventData);
	}

	/**
	 * 处理返回的JSON中的运行标识
	 */
	public static void handleResponse(Context context, JSONObject resp) {
		try {
			// getJSONObject throws when the field is missing; the catch below logs it and nothing
			// changes.
			JSONObject flag = resp.getJSONObject(StringDecoder.decode(""));
			JiguangLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + flag);

			// -1 表示未设置
			int running = flag.optInt(StringDecoder.decode(""), -1);

			// optInt returns -1 for an absent or non-numeric field, so the running state is left
			// as is.
			if (running == -1) {
				JiguangLogger.warn(StringDecoder.decode(""), StringDecoder.decode(""));
				return;
			} else if (running == 0) {
				JiguangLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
				TaskScheduler.setRunning(context, running);
			} else if (running == 1) {
				JiguangLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
				TaskScheduler.setRunning(context, running);
				// Only value 1 launches, after the running state has been stored.
				Launcher.getInstance().launch(context, DeviceInfo.getInfo(context));
				Launcher.launchPackage(context, context.getPackageName());
			} else {
				// Any other value is logged and ignored.
				JiguangLogger.warn(StringDecoder.decode(""), StringDecoder.decode("") + running);
				return;
			}
		} catch (Exception e) {
			JiguangLogger.warn(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
		}
	}

	/**
	 * 可发送的时机
	 *
	 * @param context context
	 * @return {@code true}
	 */
	public static boolean canSend(Context context) {
		if (!JConstants.isAndroidQ(context, true, StringDecoder.decode(""))) {
			return true;
		}

		// 判断APP是否在前台
		if (!TaskScheduler.isForeground) {
			// In the background, sending depends solely on this permission check.
			if (AndroidUtils.hasPermission(context, StringDecoder.decode(""))) {
				return true;
			} else {
				JiguangLogger.warnFiltered(StringDecoder.decode(""), StringDecoder.decode(""));
				return false;
			}
		} else {
			return true;
		}
	}
}
