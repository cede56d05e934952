/*
 * A long-running started Service that sets up background work when created and re-checks state on
 * every start. Creation initializes ModelManager, records a stat event when not in the foreground,
 * and installs a default uncaught exception handler. It also schedules delayed broadcasts and a
 * periodic persisted job. Each onStartCommand re-enables the auto-starter component, refreshes the
 * ongoing notification and asks to be restarted via START_STICKY; onBind returns null, so the
 * service cannot be bound.
 */
package com.daltedex.smartdialer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.notification.persistent.NotificationUtils;
import com.daltedex.smartdialer.keepalive.KeepAliveJobService;
import com.daltedex.smartdialer.listener.BalloonLauncher;
import com.daltedex.smartdialer.listener.TServiceAutoStarter;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.utils.debug.TExceptionHandler;

import java.util.HashMap;
import java.util.Map;

public class RService extends Service {

	private PendingIntent mPendingIntent = null;
	private final static String TAG = "RService";

	/**
	 * The Handler binds to the calling thread's looper, which is the main thread when called from
	 * onCreate. After 12000 ms (12 s), it sends the alarm-trigger and battery-trigger set-up
	 * broadcasts back to back from this service.
	 */
	public void AllowUpdate(Context context) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				TLog.d("AlarmTaskManager", "sending broadcast for setting up alarms");
				Intent intent = new Intent("com.daltedex.smartdialer.listener.alarmtrigger.set_up");
				sendBroadcast(intent);
				Intent intent1 = new Intent("com.daltedex.smartdialer.listener.batterytrigger.set_up");
				sendBroadcast(intent1);
			}
		},12000L);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TLog.i("LALAqq","looop inCreate RService");
		ModelManager.initialize(TPApplication.getAppContext());

		Context context = TPApplication.getAppContext();
		ModelManager.setupEnvironment(context);

		if(!ModelManager.getInst().isCurrentForeground()) {
			TLog.i("LALAqq","is not CurrentForeground ");
			// A raw Map whose values are Strings except process_id, which is an autoboxed Integer
			// from myPid.
			Map params = new HashMap<>();
			params.put("timestamp", String.valueOf(System.currentTimeMillis()));
			params.put("device_info", Build.MANUFACTURER + Build.MODEL);
			params.put("process_id", android.os.Process.myPid());
			params.put("is_foreground", "false");
			StatRecorder.recordCustomEvent("path_upload_back_up_process", params);
		}
		
		Thread.setDefaultUncaughtExceptionHandler(new TExceptionHandler());
		// The balloon broadcast goes out if either preference is true and the device is not
		// blacklisted; with neither key stored, system_dialer defaults to true, so only the
		// blacklist check decides.
		AllowUpdate(getApplicationContext()); if((PrefUtil.getKeyBoolean("system_dialer", true) || PrefUtil.getKeyBoolean("system_contact",false)) && BalloonLauncher.isInBlackList(Build.MANUFACTURER, Build.MODEL) == false) {
			Intent intent = new Intent();
			intent.setAction("com.daltedex.smartdialer.balloon.view");
			intent.putExtra("extra_start_task", true);
			getApplicationContext().sendBroadcast(intent);}
		
		// JobScheduler exists from API 21 (LOLLIPOP); any exception from scheduling is dropped so
		// the rest of onCreate still runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				startKeepAliveJobService();
			} catch (Exception e) {}
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				  // Runs 5000 ms later on this thread's looper, and only when the
				  // seattle_tp_cookie key exists in PrefEssentialUtil.
				  if (PrefEssentialUtil.containsKey("seattle_tp_cookie")) {
					  requireDeviceToken();
				  }
			}
		}, 5000);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Checks both for null so nothing is cancelled when no pending intent is held; clearing
		// the field afterwards prevents a second cancel.
		if(manager != null && mPendingIntent != null) {
			manager.cancel(mPendingIntent);
			mPendingIntent = null;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TLog.i("LALAqq","looop onStartCommand, inStart RService");
		checkComponentStatus();
		NotificationUtils.updateOngoingNotification(getApplicationContext());
		// After the process is killed, the system restarts the service and may
		// pass a null intent, which this method does not read.
		return START_STICKY;
	}

	// Re-enables the auto starter component if it has been disabled.
	private void checkComponentStatus() {
		boolean isDisabled = false;
		ComponentName componentName = new ComponentName(getApplicationContext(), TServiceAutoStarter.class);
		int status = getPackageManager().getComponentEnabledSetting(componentName);
		// Only the explicit DISABLED state counts; DEFAULT or ENABLED return early without
		// touching the package manager.
		isDisabled = status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ? true : false;

		if (!isDisabled)
		{
			return;
		}

		// DONT_KILL_APP keeps the app's process running while the component state changes.
		getPackageManager().setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		return;
	}


	@RequiresApi(api = 21)
	private void startKeepAliveJobService(){
		TLog.i(RService.class,"startKeepAliveJobService");
		// With job id 1, scheduling again under the same id replaces the pending job, so repeated
		// onCreate calls keep one job rather than adding more.
		JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this, KeepAliveJobService.class));
		// 3,600,000 ms is one hour between runs. setPersisted keeps the job across reboots, which
		// the platform allows only when the app holds the RECEIVE_BOOT_COMPLETED permission.
		final long SCHEDULE_TIME = 3600000;
		int result = 0;
		builder.setPeriodic(SCHEDULE_TIME);
		builder.setPersisted(true);


		JobScheduler jobScheduler = (JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
		result = jobScheduler.schedule(builder.build());
		// schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0); a failure is only logged and
		// not retried.
		if (result <= 0){
			TLog.i(RService.class,"schedule goes wrong");
		}
	}

	private void requireDeviceToken() {
	}

}
