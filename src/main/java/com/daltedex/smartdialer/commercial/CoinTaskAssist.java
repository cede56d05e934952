/*
 * Maps each coin-task code string to app behaviour for CoinTaskManager. doTask opens the screen or
 * flow that carries out a task. getTaskText, getTaskIcon, isTaskEnable and isTaskFinished give the
 * button label, icon and state for the task list. Every method switches on the same code strings,
 * so a new task code has to be added to each switch that needs it. A code with no case gets the
 * defaults: no action, an empty label, the secure icon, enabled and unfinished. Only the
 * watch_video flow reports completion from here, by calling finishTask after the ad ends.
 */
package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.dialog.CoinRewardDialog;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.utils.DateUtil;
import com.daltedex.module_callershow.dtplugin.CallerShowDtWidgetManager;
import com.daltedex.module_callershow.ringtone.GuessSongLoadingActivity;
import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventCoinTask;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.hunting.matrix_callershow.R;

public class CoinTaskAssist implements CoinTaskManager.IDoCoinTask{
    @Override
    public void doTask(final String taskCode, final Activity activity) {
        // A null taskCode throws here, because a switch on a String calls hashCode on it.
        switch (taskCode){
            case "permission_allow":
                // The request code 101 comes back to the activity's onActivityResult. Whether the
                // permissions were granted is read later by isTaskFinished, not here.
                AccessibilityPermissionProcessHaiLaiDianActivity.startForResult(activity, 101);
                break;
            case "set_callershow":
            case "unlock_category":
            case "watch_callershow":
                // These three tasks do something only from TPDTabActivity: it switches to the
                // first tab and then posts the task code on CsBus for its subscribers. From any
                // other activity nothing happens.
                if (activity instanceof TPDTabActivity){
                    ((TPDTabActivity) activity).selectTab(0);
                    CsBus.getIns().post(new EventCoinTask(taskCode));
                }
                break;
            case "plug_in_kuaishou":
                if (activity instanceof TPDTabActivity) {
                    ((TPDTabActivity) activity).gotoFinishKsWidgetTask();
                }
                break;
            case "watch_kuaishou_video":
                if (activity instanceof TPDTabActivity) {
                    ((TPDTabActivity) activity).selectTab(3);
                }
                break;
            case "watch_video":
                // The ad id comes from a string resource and must parse as an integer. An empty
                // value logs an error and returns without requesting an ad.
                String videoAdId = activity.getResources().getString(R.string.tu_coin_task_video);
                if (TextUtils.isEmpty(videoAdId)) {
                    TLog.e(CoinTaskAssist.class, "tu_coin_task_video is empty");
                    return;
                }
                // If parsing fails, the exception is only printed and the ad is still requested
                // with id 0.
                int videoAdIdint = 0;
                try {
                    videoAdIdint = Integer.parseInt(videoAdId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new VideoAdAdapter(activity, videoAdIdint).requestAd(new VideoRequestCallback() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The task is reported as done only after the ad callback's onFinish. The
                        // reward dialog is shown only when the returned bean has a positive
                        // coin_num, so coin_num 0 shows nothing.
                        CoinTaskManager.getInstance().finishTask("watch_video", 1, 0, new CoinTaskManager.ITaskFinishState() {
                            @Override
                            public void taskFinished(final TaskBean bean) {
                                CoinRewardDialog dialog = new CoinRewardDialog(activity, "" + bean.coin_num);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });
                                if (bean.coin_num > 0) {
                                    dialog.show();
                                }
                            }

                            @Override
                            public void error(String msg) {
                                // Any finishTask error gives the same fixed toast on the activity,
                                // whatever msg says.
                                ToastUtil.showMessage(activity, "服务器异常");
                            }
                        });
                    }
                });
                break;
            case "challenge_song":
                // Once guess_song_max is set, the song task shows a toast instead of opening the
                // game. isTaskEnable checks the same flag.
                if(PrefUtil.getKeyBoolean("guess_song_max", false)){
                    ToastUtil.showMessage(activity, "活动已过期");
                    return;
                }
                Intent intent = new Intent(activity, GuessSongLoadingActivity.class);
                intent.putExtra("event_source", 74011);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public String getTaskText(String taskCode) {
        // Codes with no case keep the empty label, and the ad-based tasks also get an empty label
        // when AdUtils.isAdOpen() is false.
        String value = "";
        switch (taskCode){
            case "permission_allow":
            case "set_callershow":
                value = "去设置";
                break;
            case "unlock_category":
                value = AdUtils.isAdOpen() ? "去解锁" : "";
                break;
            case "watch_callershow":
                value = "去查看";
                break;
            case "watch_video":
            case "watch_kuaishou_video":
                value = AdUtils.isAdOpen() ? "去观看" : "";
                break;
            case "plug_in_kuaishou":
                value = "去添加";
                break;
            case "challenge_song":
                value = "猜歌名";
                break;

        }
        return value;
    }

    @Override
    public boolean isTaskFinished(String taskCode) {
        // Only two codes can count as finished from local state: permission_allow, when every
        // caller-show permission is allowed, and unlock_category, from a stored flag. Every other
        // code returns false.
        if("permission_allow".equals(taskCode)
                && CallerShowUtils.allPermissionAllow(TPApplication.getAppContext())) {
            return true;
        }
        if("unlock_category".equals(taskCode)
                && com.daltedex.permission.pref.PrefUtil.getKeyBoolean("key_unlock_category", false)) {
            return true;
        }

        return false;
    }

    @Override
    public int getTaskIcon(String taskCode) {
        // permission_allow and any code without a case, such as the song task, keep this
        // caller-show secure icon. The other listed codes use drawables from the lottery module.
        int icon = com.daltedex.module_callershow.R.drawable.coin_task_icon_secure;
        switch (taskCode){
            case "permission_allow":
                break;
            case "set_callershow":
                icon = com.daltedex.lottery.R.drawable.coin_task_icon_phone;
                break;
            case "unlock_category":
                icon = com.daltedex.lottery.R.drawable.coin_task_icon_unlock;
                break;
            case "watch_callershow":
                icon = com.daltedex.lottery.R.drawable.coin_task_icon_video;
                break;
            case "watch_video":
                icon = com.daltedex.lottery.R.drawable.coin_task_icon_ad;
                break;
        }
        return icon;
    }

    @Override
    public boolean isTaskEnable(String taskCode) {
        switch (taskCode) {
            // the kuaishou tasks are always disabled
            case "watch_kuaishou_video":
            case "plug_in_kuaishou":
                return false;
            case "challenge_song":
                // The song task is disabled for good once guess_song_max is set. It is also
                // disabled for the rest of any day matching the stored disable_guess_song_time.
                if(PrefUtil.getKeyBoolean("guess_song_max", false)
                        || DateUtil.isSameDay(PrefUtil.getKeyLong("disable_guess_song_time", -1L), System.currentTimeMillis())) {
                    return false;
                }
                break;
        }
        return true;
    }

    public boolean isWidgetEnable() {
        // True only when the BuildInfoUtil device check passes and the widget plugin guide is
        // enabled.
        return BuildInfoUtil.isHuawei() && CallerShowDtWidgetManager.isPlunginGuideEnable();
    }
}
