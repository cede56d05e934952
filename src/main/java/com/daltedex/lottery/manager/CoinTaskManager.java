/*
 * Singleton coordinator for coin tasks. Task text, icons, enabled and finished state, and task
 * actions are delegated to an IDoCoinTask set through init, with fixed fallbacks when no delegate
 * is set. Each data fetch uses a fresh CoinsPresenter and forwards success or failure to an
 * optional callback. finishTask posts a completed task to the server, reports back through
 * ITaskFinishState, and records a stat event on success. isHasTaskLeft combines the delegate's
 * task text with each task's limit and current count.
 */
package com.daltedex.lottery.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.lottery.CoinFetchDataCallbacks;
import com.daltedex.lottery.CoinsPresenter;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.R;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.lottery.model.LotteryService;
import com.daltedex.lottery.model.bean.ChallengeBean;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.model.bean.StageBean;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 金币任务管理器
 */
public class CoinTaskManager {

    /**
     * Public task id constants; their values are decoded when the class loads and none of them is
     * read elsewhere in this class.
     */
    public static final String PERMISSION_ALLOW = StringDecoder.decode("");
    public static final String UNLOCK_CATEGORY = StringDecoder.decode("");
    public static final String SET_CALLER_SHOW = StringDecoder.decode("");
    public static final String WATCH_FIVE_VIDEO = StringDecoder.decode("");
    public static final String WATCH_AD = StringDecoder.decode("");
    public static final String RED_ENVELOPE_RAIN = StringDecoder.decode("");
    public static final String RANDOM_AWARD = StringDecoder.decode("");
    public static final String CHALLENGE_SONG = StringDecoder.decode("");
    public static final String LOG_IN = StringDecoder.decode("");
    public static final String KS_WIDGET_TASK = StringDecoder.decode("");
    public static final String KS_WATCH_VIDEO_TASK = StringDecoder.decode("");

    /**
     * Null until init. Without it, getText returns empty, isTaskEnable returns true,
     * getIconResource returns coin_task_icon_secure and isCoinTaskFinished returns false.
     */
    private IDoCoinTask iDoTask;

    private static CoinTaskManager sInstance;



    private CoinTaskManager() {

    }

    /**
     * Double-checked creation: the outer test avoids locking once an instance exists, and the
     * inner test stops two threads that both passed the outer one from each creating an instance.
     */
    public static CoinTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (CoinTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new CoinTaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any earlier delegate. Data is refreshed only for a logged-in user with an active
     * coin system, and the refresh's null callback means its result is dropped.
     */
    public void init(IDoCoinTask IDoTask) {
        iDoTask = IDoTask;
        if (AccountUtil.isLogged() && CoinEffectiveManager.isCoinSystemActivate()) {
            updateData(null);
        }
    }

    /**
     * callback may be null, in which case both success and failure are ignored.
     */
    public void updateData(IGetInfoCallback<CoinsUserInfo> callback) {
        CoinsPresenter coinsPresenter = new CoinsPresenter();
        coinsPresenter.getUserInfo(new CoinFetchDataCallbacks.IFetchCallback<CoinsUserInfo>() {
            @Override
            public void onFetchSuccess(CoinsUserInfo data) {
                if (callback != null) {
                    callback.getSuccess(data);
                }
            }

            @Override
            public void onFetchFailed(String msg) {
                if (callback != null) {
                    callback.getFailed(msg);
                }
            }
        });
    }

    /**
     * The callback is raw-typed, so the caller receives the ChallengeBean as an untyped value and
     * must cast it.
     */
    public void getChallengeInfo(int stageId, final IGetInfoCallback iGetInfoCallback) {
        CoinsPresenter coinsPresenter = new CoinsPresenter();
        coinsPresenter.getChallengeInfo(stageId, new CoinFetchDataCallbacks.IFetchCallback<ChallengeBean>() {
            @Override
            public void onFetchSuccess(ChallengeBean data) {
                if (iGetInfoCallback != null) {
                    iGetInfoCallback.getSuccess(data);
                }
            }

            @Override
            public void onFetchFailed(String msg) {
                if (iGetInfoCallback != null) {
                    iGetInfoCallback.getFailed(msg);
                }
            }
        });
    }

    /**
     * Same forwarding as getChallengeInfo, carrying a StageBean.
     */
    public void getStageInfo(final IGetInfoCallback callback) {
        CoinsPresenter coinsPresenter = new CoinsPresenter();
        coinsPresenter.getStageInfo(new CoinFetchDataCallbacks.IFetchCallback<StageBean>() {

            @Override
            public void onFetchSuccess(StageBean data) {
                if (callback != null) {
                    callback.getSuccess(data);
                }
            }

            @Override
            public void onFetchFailed(String msg) {
                if (callback != null) {
                    callback.getFailed(msg);
                }
            }
        });

    }

    /**
     * Returns true as soon as any task, first in the new-user list and then in the daily list, has
     * non-empty delegate text and a limit above its current count. For example, limit 3 with
     * current 2 counts, while limit 3 with current 3 does not. Tasks with empty or null text are
     * skipped; when no delegate is set, every task is skipped. A null userInfo gives false.
     */
    public static boolean isHasTaskLeft(CoinsUserInfo userInfo) {
        if (userInfo != null) {
            CoinsUserInfo.TaskInfo newTaskInfo = userInfo.getNew_user_task_info();
            if (newTaskInfo != null && newTaskInfo.getTasks_detail() != null && newTaskInfo.getTasks_detail().size() > 0) {
                for (CoinsUserInfo.TaskItemInfo taskItemInfo : newTaskInfo.getTasks_detail()) {
                    if (!TextUtils.isEmpty(CoinTaskManager.getInstance().getText(taskItemInfo.getTask_id())) && taskItemInfo.getLimit() > taskItemInfo.getCurrent()) {
                        return true;
                    }
                }
            }

            // The daily list is still checked when the new-user list is null, empty or has no open
            // task.
            CoinsUserInfo.TaskInfo taskInfo = userInfo.getDaily_task();

            if (taskInfo != null && taskInfo.getTasks_detail() != null && taskInfo.getTasks_detail().size() > 0) {
                for (CoinsUserInfo.TaskItemInfo taskItemInfo : taskInfo.getTasks_detail()) {
                    if (!TextUtils.isEmpty(CoinTaskManager.getInstance().getText(taskItemInfo.getTask_id())) && taskItemInfo.getLimit() > taskItemInfo.getCurrent()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The stat event, carrying the task id and reward count, is recorded even when no delegate is
     * set to perform the task.
     */
    public void doCoinTask(String taskId, Activity activity,int coinRewardNum) {
        if (iDoTask != null) {
            iDoTask.doTask(taskId, activity);
        }
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put(StringDecoder.decode(""), taskId);
        infoMap.put(StringDecoder.decode(""),coinRewardNum);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""),infoMap);
    }

    /**
     * Wraps taskType, rewardCoins and taskId in a TaskBean and posts it with the auth token and
     * coins version. The request is subscribed on BackgroundExecutor.postui(), and results are
     * delivered on the main thread.
     */
    public void finishTask(String taskId, int taskType, int rewardCoins, ITaskFinishState iCoinTaskFinished) {
        TaskBean taskBean = new TaskBean(taskType, rewardCoins, taskId);
        NetHandler.createService(LotteryService.class)
                .postTaskDone(AccountUtil.getAuthToken(), LotteryEntry.getCoinsVersion(), taskBean)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskBeanIncentiveInterfaceResponse -> {
                    TLog.i(CoinsPresenter.class, StringDecoder.decode(""), taskBeanIncentiveInterfaceResponse);
                    // Only resultCode 2000 with a non-null result whose isRes is true calls
                    // taskFinished and records a stat. A result with isRes false, or any other
                    // response including null, calls error with a decoded message.
                    if (taskBeanIncentiveInterfaceResponse != null && taskBeanIncentiveInterfaceResponse.resultCode == 2000 && taskBeanIncentiveInterfaceResponse.result != null) {
                        if (taskBeanIncentiveInterfaceResponse.result.isRes()) {
                            //接口请求是正常的
                            TaskBean finishedTask = taskBeanIncentiveInterfaceResponse.result;
                            if (iCoinTaskFinished != null) {
                                // Passes on the server's returned TaskBean, not the one that was
                                // posted.
                                iCoinTaskFinished.taskFinished(finishedTask);
                            }
                            Map<String, Object> infoMap = new HashMap<>();
                            infoMap.put(StringDecoder.decode(""), taskId);
                            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), infoMap);
                        } else {
                            //递上去的信息有问题
                            TLog.w(CoinsPresenter.class, StringDecoder.decode(""));
                            if (iCoinTaskFinished != null) {
                                iCoinTaskFinished.error(StringDecoder.decode(""));
                            }
                        }

                    } else {
                        TLog.w(CoinsPresenter.class, StringDecoder.decode(""));
                        if (iCoinTaskFinished != null) {
                            iCoinTaskFinished.error(StringDecoder.decode(""));
                        }
                    }
                }, throwable -> {
                    TLog.w(CoinsPresenter.class, StringDecoder.decode(""));
                    if (iCoinTaskFinished != null) {
                        iCoinTaskFinished.error(StringDecoder.decode(""));
                    }
                    throwable.printStackTrace();
                });
    }

    /**
     * The text returned here decides whether isHasTaskLeft counts a task; an empty result makes it
     * skip the task.
     */
    public String getText(String taskId) {
        if (iDoTask != null) {
            return iDoTask.getTaskText(taskId);
        }
        return "";
    }

    public boolean isTaskEnable(String taskId) {
        if (iDoTask != null) {
            return iDoTask.isTaskEnable(taskId);
        }
        return true;
    }

    public int getIconResource(String taskId) {
        if (iDoTask != null) {
            return iDoTask.getTaskIcon(taskId);
        }
        return R.drawable.coin_task_icon_secure;
    }

    /**
     * The argument is passed straight through as the delegate's taskId.
     */
    public boolean isCoinTaskFinished(String taskType) {
        if (iDoTask != null) {
            return iDoTask.isTaskFinished(taskType);
        }
        return false;
    }

    /**
     * Result callback for the fetch methods; updateData types it with CoinsUserInfo, while the
     * challenge and stage fetches use it raw.
     */
    public interface IGetInfoCallback<T> {
        public void getSuccess(T data);

        public void getFailed(String tips);
    }

    /**
     * Supplied through init; every task action and lookup in this class consults it before falling
     * back to a default.
     */
    public interface IDoCoinTask {
        void doTask(String taskId, Activity activity);

        String getTaskText(String taskId);

        boolean isTaskEnable(String taskId);

        boolean isTaskFinished(String taskId);

        int getTaskIcon(String taskId);
    }


    /**
     * 任务完成后的回调
     */
    public interface ITaskFinishState {
        void taskFinished(TaskBean taskBean);

        void error(String tips);
    }

    /**
     * Not referenced elsewhere in this class.
     */
    public interface IUpdateInfo {
        void onUpdateSuccess(CoinsUserInfo coinsUserInfo);

        void onUpdateError();
    }
}
