/*
 * Runs a guess-the-song quiz screen. It loads the user's stage-reward flag, coin total and
 * completed-mission count through CoinTaskManager, then fetches the next mission's question,
 * searches for its song by name and replays that song while the player picks an answer. A right
 * answer completes the task on the server, either directly or through a reward dialog at milestone
 * missions where watching a video raises the reward level. The returned progress then drives the
 * next question and an animated coin count-up. Mission, coin and song-URL fields are written by
 * asynchronous callbacks and read by click handlers and back handling. Playback is released in
 * onStop, and subscriptions and ad adapters are torn down in onDestroy.
 */
package com.daltedex.module_callershow.ringtone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.model.bean.ChallengeBean;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.model.bean.StageBean;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.commercial.videoad.VideoRequestCallback;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;
import com.daltedex.module_callershow.ringtone.litePlayer.OnAudioFocusPlayerManager;
import com.daltedex.module_callershow.ringtone.widget.GuessModuleView;
import com.daltedex.module_callershow.showdetail.dialog.ExitPopQuizDialog;
import com.daltedex.module_callershow.showdetail.dialog.coin.DialogExitReward;
import com.daltedex.module_callershow.showdetail.dialog.coin.DialogGameLimited;
import com.daltedex.module_callershow.showdetail.dialog.coin.DialogRightAnswer;
import com.daltedex.module_callershow.showdetail.dialog.coin.DialogStageSuccess;
import com.daltedex.module_callershow.showdetail.dialog.coin.DialogWrongAnswer;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.google.gson.Gson;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class GuessSongNameActivity extends AppCompatActivity {
    private static final String TAG = "";
    // UI references.
    private View mBackImageView;
    private GuessModuleView mGuessModuleView;
    private RoundCornerProgressBar mProgressBar;
    private TextView mCoinNumberTv;
    private TextView mStageTodayTv;
    private View mRemoveWrongTask;
    private LottieAnimationView mSingerLottie;
    private TextView mStartMission;
    private TextView mEndMission;

    /**
     * Set from the server's has_stage value in initData and cleared once the stage reward has been
     * claimed or reported empty; onBackPressed uses it to choose between the two exit dialogs.
     */
    private boolean couldGetStageRewardToday = false;
    /**
     * Coin value currently shown; timer updates it on each tick, and finishChallengeTask adds the
     * coins just earned to it to form the next count-up target.
     */
    private long mCoinNumber;
    /**
     * Missions at which a correct answer opens the reward dialog with video multipliers instead of
     * completing the task at once.
     */
    private List<Integer> mNeedShowIndexList;

    /**
     * Holds the song-search subscriptions so onDestroy can cancel any that are still pending.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Mission being played, which is the server's completed count plus one; it is set only after a
     * challenge loads successfully.
     */
    private int mCurrentMission;
    private int mDiffMission;
    /**
     * Coin reward of the current mission; it stays 0 until the first challenge loads, and
     * onBackPressed leaves without a dialog while it is not positive.
     */
    private int mCurrentMissionCoin = 0;
    /**
     * URL of the first search result for the current song; it is null until a search succeeds and
     * is replayed after ads, dialogs and onResume.
     */
    private String mMusicUrl;
    private OnAudioFocusPlayerManager mAudioPlayerManager = new OnAudioFocusPlayerManager();

    // 视频广告
    private VideoAdAdapter videoAdAdapter1;
    private VideoAdAdapter videoAdAdapter2;
    private VideoAdAdapter videoAdAdapter3;
    private VideoAdAdapter videoAdAdapter4;

    /**
     * Both indexes stay -1 until the first challenge loads; onStop reports the leave event only
     * when both are non-negative.
     */
    private int mEnterIndex = -1;
    /**
     * Advanced to the server's progress after each finished task, so the leave event reports how
     * far the user got in this visit.
     */
    private int mUsageFinishedIndex = -1;
    private int iEventSource;
    /**
     * Random per onCreate, so the open and leave usage events of one visit carry the same session
     * id.
     */
    private String sPageSession;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_guess_song_name);
        StatusBarUtil.setTransparentStatusBar(this, false);
        // Views must be looked up before listeners are attached and before initData's callbacks
        // write to them.
        initViews();
        bindEvents();
        initData();

        iEventSource = getIntent().getIntExtra(StringDecoder.decode(""), 1);
        sPageSession = UUID.randomUUID().toString();
    }

    private void initViews() {
        mBackImageView = findViewById(R.id.page_back);
        mProgressBar = (RoundCornerProgressBar)findViewById(R.id.round_corner_progress);
        mGuessModuleView = (GuessModuleView)findViewById(R.id.guess_module);
        mStageTodayTv = (TextView)findViewById(R.id.stage_reward_tv);
        mCoinNumberTv = (TextView)findViewById(R.id.coin_number);
        mRemoveWrongTask = findViewById(R.id.remove_wrong_task);
        mSingerLottie = findViewById(R.id.guess_song_singer);

        mStartMission = findViewById(R.id.start_mission);
        mEndMission = findViewById(R.id.end_mission);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the current song from the beginning whenever nothing is playing, for example
        // after onStop released the player.
        if(!mAudioPlayerManager.isPlaying()){
            playOnce(mMusicUrl);
        }
    }

    private void bindEvents() {
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mStageTodayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The label is activated only while today's stage reward can still be claimed, so
                // clicks at other times do nothing.
                if (!v.isActivated()) {
                    return;
                }
                CoinTaskManager.getInstance().getStageInfo(new CoinTaskManager.IGetInfoCallback<StageBean>() {
                    @Override
                    public void getSuccess(StageBean bean) {
                        // The server has no reward or reports zero coins: the label is switched
                        // off and the flag cleared, so leaving no longer offers the stage-reward
                        // dialog.
                        if (!bean.res || bean.getCoin_num() == 0) {
                            ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
                            ((TextView)v).setText(StringDecoder.decode(""));
                            v.setActivated(false);
                            couldGetStageRewardToday = false;
                            return;
                        }
                        // On success the flag is cleared at once, but the label is deactivated
                        // only after the reward dialog is dismissed.
                        DialogStageSuccess stageSuccess = new DialogStageSuccess(GuessSongNameActivity.this,
                                LayoutInflater.from(GuessSongNameActivity.this).inflate(R.layout.dialog_stage_success, null), bean.getCoin_num());
                        stageSuccess.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ((TextView)v).setText(StringDecoder.decode(""));
                                v.setActivated(false);
                            }
                        });
                        stageSuccess.show();
                        couldGetStageRewardToday = false;
                    }

                    @Override
                    public void getFailed(String msg) {
                        ((TextView)v).setText(StringDecoder.decode(""));
                        v.setActivated(false);
                    }
                });
            }
        });

        mGuessModuleView.setCallback(new GuessModuleView.IClickCallback() {
            @Override
            public void RightAnswerClick() {
                // At milestone missions such as 5, 15 or 100, a correct answer opens the reward
                // dialog; any other mission completes immediately at level 1.
                if(mNeedShowIndexList.contains(mCurrentMission)){
                    int coin = mCurrentMissionCoin;
                    View dialogView = LayoutInflater.from(GuessSongNameActivity.this).inflate(R.layout.dialog_right_answer, null);
                    DialogRightAnswer.ICallback callback = new DialogRightAnswer.ICallback() {

                        @Override
                        public void reward(int level) {
                            finishChallengeTask(level);
                            resumePlayer();
                        }

                        @Override
                        public void btnDoubleClick(final DialogRightAnswer dialog) {
                            // A finished video completes the task at level 2, which sets
                            // hasWatchVideo, then closes the dialog and restarts the song; on an
                            // ad error only a toast appears and the dialog stays open.
                            videoAdAdapter1 = new VideoAdAdapter(GuessSongNameActivity.this, 102787);
                            videoAdAdapter1.requestAd(new VideoRequestCallback() {
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    finishChallengeTask(2);
                                    dialog.dismiss();
                                    playOnce(mMusicUrl);
                                }

                                @Override
                                public void onAdError() {
                                    super.onAdError();
                                    ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
                                }
                            });
                        }

                        @Override
                        public void btnTripleClick(final DialogRightAnswer dialog) {
                            // Same flow as the double reward, but level 3 sets hasWatchArVideo
                            // instead.
                            videoAdAdapter2 = new VideoAdAdapter(GuessSongNameActivity.this, 102789);
                            videoAdAdapter2.requestAd(new VideoRequestCallback() {
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    finishChallengeTask(3);
                                    dialog.dismiss();
                                    playOnce(mMusicUrl);
                                }

                                @Override
                                public void onAdError() {
                                    super.onAdError();
                                    ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
                                }
                            });
                        }
                    };
                    DialogRightAnswer dialog = new DialogRightAnswer(GuessSongNameActivity.this, dialogView,
                            new DialogRightAnswer.RightData(coin, mCurrentMission), callback);
                    // The bar is filled because a milestone has just been reached, and the song is
                    // paused while the dialog is up.
                    mProgressBar.setProgress(100);
                    dialog.show();
                    pausePlayer();
                }else {
                    finishChallengeTask(1);
                }
            }

            @Override
            public void WrongAnswerClick() {
                // A wrong answer never calls finishChallengeTask, so the mission does not change;
                // the song is paused while the dialog is shown.
                View dialogView = LayoutInflater.from(GuessSongNameActivity.this).inflate(R.layout.dialog_wrong_answer, null);
                DialogWrongAnswer dialog = new DialogWrongAnswer(GuessSongNameActivity.this,
                        dialogView,
                        mCurrentMission,
                        new DialogWrongAnswer.ICallback() {
                            @Override
                            public void onVideoSuccess(final DialogWrongAnswer dialog) {
                                // After a watched video the dialog closes and the song restarts
                                // from the beginning for another try.
                                videoAdAdapter3 = new VideoAdAdapter(GuessSongNameActivity.this, 102790);
                                videoAdAdapter3.requestAd(new VideoRequestCallback() {
                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
                                        dialog.dismiss();
                                        playOnce(mMusicUrl);
                                    }

                                    @Override
                                    public void onAdError() {
                                        super.onAdError();
                                        ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
                                    }
                                });
                            }

                            @Override
                            public void onNoVideo(DialogWrongAnswer dialog) {
                                // Without a video, the module's option views are cleared and the
                                // paused song resumes where it stopped.
                                mGuessModuleView.clearViews();
                                dialog.dismiss();
                                resumePlayer();
                            }
                        });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show();
                pausePlayer();
            }

            @Override
            public void needShowRemove(boolean need) {
                // INVISIBLE rather than GONE keeps the button's space in the layout while it is
                // hidden.
                mRemoveWrongTask.setVisibility(need ? View.VISIBLE : View.INVISIBLE);
            }
        });

        mRemoveWrongTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a watched video, one wrong option of the current mission is removed and
                // the song restarts from the start.
                videoAdAdapter4 = new VideoAdAdapter(GuessSongNameActivity.this,
                        102785);
                videoAdAdapter4.requestAd(new VideoRequestCallback() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mGuessModuleView.removeOneWrongOpt(mCurrentMission);
                        playOnce(mMusicUrl);
                    }

                    @Override
                    public void onAdError() {
                        super.onAdError();
                        ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While today's stage reward is unclaimed, confirming runs the stage label's click
        // handler, which claims the reward only if the label is still activated; cancelling stops
        // the song and leaves.
        if (couldGetStageRewardToday) {
            ExitPopQuizDialog dialog = new ExitPopQuizDialog(1, StringDecoder.decode(""), R.layout.cs_dialog_exit_popquiz, this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, new ExitPopQuizDialog.ICallback() {
                @Override
                public void onConfirm() {
                    mStageTodayTv.performClick();
                }

                @Override
                public void onCancel() {
                    pausePlayer();
                    finish();
                }
            });
            dialog.show();
        } else {
            View dialogView = LayoutInflater.from(GuessSongNameActivity.this).inflate(R.layout.dialog_exit_play, null);
            // The exit dialog receives mDiffMission + 1; for example, at mission 6 with a next
            // milestone of 15, it gets 10.
            DialogExitReward exitReward = new DialogExitReward(GuessSongNameActivity.this, dialogView, mDiffMission + 1, new DialogExitReward.ICallback() {
                @Override
                public void onCancel() {
                    pausePlayer();
                    finish();
                }

                @Override
                public void onConfirm() {

                }
            });
            // The exit dialog appears only once the current mission carries a positive coin
            // reward; otherwise the screen closes straight away.
            if(mCurrentMissionCoin > 0){
                exitReward.show();
            } else {
                pausePlayer();
                finish();
            }
        }
    }

    private void initData(){
        // Starting from 0 makes the first coinGain count up from zero to the user's total.
        mCoinNumber = 0;

        mNeedShowIndexList = new ArrayList<>();
        mNeedShowIndexList.add(5);
        mNeedShowIndexList.add(15);
        mNeedShowIndexList.add(25);
        mNeedShowIndexList.add(35);
        mNeedShowIndexList.add(45);
        mNeedShowIndexList.add(55);
        mNeedShowIndexList.add(65);
        mNeedShowIndexList.add(75);
        mNeedShowIndexList.add(85);
        mNeedShowIndexList.add(100);


        // The user info supplies the stage flag, the completed-mission count and the total coins;
        // only this first load passes needRecord true, so the open event is logged once per visit.
        CoinTaskManager.getInstance().updateData(new CoinTaskManager.IGetInfoCallback<CoinsUserInfo>() {
            @Override
            public void getSuccess(CoinsUserInfo bean) {
                couldGetStageRewardToday = bean.getHas_stage() == 0;
                if (couldGetStageRewardToday) {
                    mStageTodayTv.setActivated(true);
                } else {
                    mStageTodayTv.setActivated(false);
                    mStageTodayTv.setText(StringDecoder.decode(""));
                }
                int currentMission = bean.getChallenge_song().getCurrent();
                getChallengeInfo(currentMission, true);
                coinGain(bean.getTotal_coin_num());
                Log.e(TAG, StringDecoder.decode(""));
            }

            @Override
            public void getFailed(String msg) {
                ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
            }
        });

        // Starts the singer animation, which is passed true as its final argument.
        LottieAnimUtils.startLottieAnim(mSingerLottie, StringDecoder.decode(""), true);
    }



    /**
     * Searches rings by song name and plays the first result's URL; an empty result leaves
     * mMusicUrl and any current playback unchanged.
     */
    private void sing(String songName){
        // Results are observed on the main thread because the callback touches the player and
        // shows toasts.
        Subscription searchList = NetHandler.createService(CallerService.class)
                .searchRingList(CallerEntry.getToken(), 1, songName, new HashMap<>())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShowRingModel>() {
                               @Override
                               public void call(final ShowRingModel response) {
                                   TLog.i(StringDecoder.decode(""), new Gson().toJson(response));
                                   final List<ShowRingModel.ResultBean.DataBean> data = response.getResult().getData();
                                   if (data.size() == 0) {
                                       return;
                                   }
                                   final ShowRingModel.ResultBean.DataBean dataBean = data.get(0);
                                   mMusicUrl = dataBean.getUrl();
                                   playOnce(mMusicUrl);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures are recorded as a stat event carrying the throwable's
                                // message, and the toast text depends on whether a network is
                                // available.
                                StatRecorder.record(StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        throwable == null ? StringDecoder.decode("") : throwable.getMessage());
                                throwable.printStackTrace();
                                if (NetworkUtil.isNetworkAvailable()) {
                                    ToastUtil.showMessageInCenter(GuessSongNameActivity.this, StringDecoder.decode(""));
                                }else {
                                    ToastUtil.showMessageInCenter(GuessSongNameActivity.this, StringDecoder.decode(""));
                                }
                            }
                        });
        // Added to the composite so onDestroy can cancel a search that outlives the screen.
        mCompositeSubscription.add(searchList);
    }


    /**
     * Always releases the previous player before starting, so only one song plays; the completion
     * listener calls playOnce again with the same URL, which loops the song until the player is
     * released.
     */
    class PlayTask implements Runnable {

        String url;

        PlayTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            mAudioPlayerManager.releasePlayer();
            mAudioPlayerManager.startPlay(url, mp -> {
                Log.d(TAG, StringDecoder.decode(""));
            }, mp -> {
                // 重新播放当前歌曲
                playOnce(url);
            }, null, null);

        }
    }

    private void playOnce(String url){
        // Activity.runOnUiThread runs the task at once when already on the UI thread and otherwise
        // posts it there.
        runOnUiThread(new PlayTask(url));
    }

    private void pausePlayer() {
        if(mAudioPlayerManager != null){
            mAudioPlayerManager.pausePlayer();
        }
    }

    private void resumePlayer() {
        // Resuming only when idle avoids resuming a player that is already playing.
        if(mAudioPlayerManager != null && !mAudioPlayerManager.isPlaying()){
            mAudioPlayerManager.resumePlay();
        }
    }

    /**
     * current is the number of completed missions and mission is the one to play. The bar shows
     * the position between the surrounding milestones; for example, with milestones 5 and 15 and
     * current 10, gain is (10 - 5) / 10 = 0.5, so the bar reads 50.
     */
    private void getChallengeInfo(final int current, final boolean needRecord) {
        final int mission = current + 1;

        final int nextMission = DialogWrongAnswer.getNextMission(mission);
        int preMission = DialogWrongAnswer.getPreMission(mission);
        int diff = nextMission - preMission;
        float gain = ((float) current - (float) preMission) / (float) diff;

        mProgressBar.setProgress(gain * 100);
        mStartMission.setText(StringDecoder.decode("") + mission + StringDecoder.decode(""));
        mEndMission.setText(StringDecoder.decode("") + nextMission + StringDecoder.decode(""));

        CoinTaskManager.getInstance().getChallengeInfo(mission, new CoinTaskManager.IGetInfoCallback<ChallengeBean>() {
            @Override
            public void getSuccess(ChallengeBean bean) {

                Map map = new HashMap();
                // When the answer is not a Map, the empty map leaves all four options null;
                // content keys 1 to 4 are the option positions.
                if(bean.answer instanceof Map){
                    map = (Map)bean.answer;
                }
                Map content = new HashMap<>();
                content.put(1, map.get(StringDecoder.decode("")));
                content.put(2, map.get(StringDecoder.decode("")));
                content.put(3, map.get(StringDecoder.decode("")));
                content.put(4, map.get(StringDecoder.decode("")));
                int trueAns = 0;

                // If true_answer does not parse, trueAns stays 0 and the question and song are not
                // updated, but the mission fields below still move forward.
                try{
                    trueAns = Integer.parseInt(bean.true_answer);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The reward is stored before the answer check, so it reflects this mission even
                // when its question is not shown.
                mCurrentMissionCoin = bean.getCoin_num();
                if(trueAns != 0){
                    mGuessModuleView.updateData(new GuessModuleView.OptionsData(bean.question, content, Integer.parseInt(bean.true_answer)));
                    sing(bean.getSong_name());
                }
                mCurrentMission = mission;
                mDiffMission = nextMission - mCurrentMission;
                // Only the first load sets the entry index, and the finished index starts equal to
                // it so a visit with no progress reports the same value twice.
                if(needRecord){
                    mEnterIndex = current;
                    mUsageFinishedIndex = mEnterIndex;
                    if(mEnterIndex >= 0){
                        ModuleUsageUtil.Coin.openGuessSongMain("" + iEventSource, mEnterIndex, sPageSession);
                    }
                }
            }

            @Override
            public void getFailed(String msg) {
                ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here stops audio in the background; onResume replays the song from the start
        // when the user returns.
        mAudioPlayerManager.releasePlayer();
        if(mUsageFinishedIndex >= 0 && mEnterIndex >= 0){
            ModuleUsageUtil.Coin.leaveGuessSongMain("" + iEventSource, mEnterIndex, sPageSession, mUsageFinishedIndex);
        }
    }

    /**
     * Level 1 sends neither video flag, level 2 sets hasWatchVideo and level 3 sets
     * hasWatchArVideo; any other level also sends both flags as 0.
     */
    private void finishChallengeTask(int level){
        int hasWatchVideo = 0;
        int hasWatchArVideo = 0;
        if(level == 2){
            hasWatchVideo = 1;
        }else if(level == 3) {
            hasWatchArVideo = 1;
        }
        CoinTaskManager.getInstance().finishTask(StringDecoder.decode(""), hasWatchVideo, hasWatchArVideo, new CoinTaskManager.ITaskFinishState() {
            @Override
            public void taskFinished(TaskBean bean) {
                // The old mission's song is released before the next challenge loads with the
                // server's new completed count, and the earned coins are added to the shown total.
                mAudioPlayerManager.releasePlayer();
                getChallengeInfo(bean.getCurrent(), false);
                coinGain(mCoinNumber + bean.getCoin_num());
                mUsageFinishedIndex = bean.getCurrent();
            }

            @Override
            public void error(String msg) {
                // One specific error message means play is limited, and the dialog ends the
                // activity when dismissed; any other error only shows a toast.
                if(StringDecoder.decode("").equals(msg)){
                    View dialogView = LayoutInflater.from(GuessSongNameActivity.this).inflate(R.layout.dialog_game_limited, null);
                    DialogGameLimited gameLimited = new DialogGameLimited(GuessSongNameActivity.this, dialogView, new DialogGameLimited.ICallback() {
                        @Override
                        public void onDissmiss() {
                            pausePlayer();
                            finish();
                        }
                    });
                    gameLimited.show();
                }else{
                    ToastUtil.showMessage(GuessSongNameActivity.this, StringDecoder.decode(""));
                }
            }
        });
    }

    private void coinGain(long targetCoin) {
        // The step grows with the gap, so large gains finish within the tick cap. For example, a
        // gap of 5000 uses step 100, showing 0, 100, up to 4900 over 50 ticks, and the 51st tick
        // sets 5000, about one second at 20 ms per tick. A gap of zero or less uses step 1 and
        // jumps to the target on the first tick.
        long currentCoin = mCoinNumber;
        long diff = targetCoin - currentCoin;

        long fast = 1000;
        if (diff > 1000000) {
            fast = 100000;
        } else if (diff > 100000) {
            fast = 10000;
        } else if (diff > 10000) {
            fast = 1000;
        } else if (diff > 1000) {
            fast = 100;
        } else {
            fast = 1;
        }

        timer(0, currentCoin, fast, targetCoin);

        // The target is shown at once, then the first tick 20 ms later replaces it with the
        // starting value and the count-up begins.
        mCoinNumberTv.setText(targetCoin + "");
    }

    private void timer(final int currentCount, final long showCoin, final long sep, final long targetCoin) {
        mCoinNumberTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // At most 100 ticks run; for example, a gap of 999 with step 1 shows start plus 99
                // and then jumps to the target. mCoinNumber follows the shown value, so a new
                // coinGain during an animation starts from the partly counted number.
                if (showCoin < targetCoin && currentCount < 100) {
                    mCoinNumberTv.setText(showCoin + "");
                    mCoinNumber = showCoin;
                    timer(currentCount + 1, showCoin + sep, sep, targetCoin);
                } else {
                    mCoinNumberTv.setText(targetCoin + "");
                    mCoinNumber = targetCoin;
                }
            }
        }, 20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling pending searches keeps their callbacks from touching the player or views
        // after destruction; each ad adapter that was ever created is destroyed as well.
        mCompositeSubscription.unsubscribe();
        if (videoAdAdapter1 != null) {
            videoAdAdapter1.destroy();
        }
        if (videoAdAdapter2 != null) {
            videoAdAdapter2.destroy();
        }
        if (videoAdAdapter3 != null) {
            videoAdAdapter3.destroy();
        }
        if (videoAdAdapter4 != null) {
            videoAdAdapter4.destroy();
        }
    }
}
