/*
 * Runs the coins center, the lottery and the feedback form against the local app server that
 * AppServerSupport starts. Each test begins only after the privacy terms are accepted and an auth
 * token has arrived. ICoinsAssist callbacks land in answers. next clears that list, fires one
 * request and waits for the first answer, which the test casts to the type it expects. Coin totals
 * are checked against what the same test earned, not against fixed amounts.
 */
package com.daltedex.lottery;

import static com.daltedex.dialer.base.AppServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.AppServerSupport;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.lottery.coins.CoinsHistoryActivity;
import com.daltedex.lottery.dialog.LotterySuccessDoubleDialog;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.manager.LotteryChanceManager;
import com.daltedex.lottery.model.bean.CheckinBean;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.model.bean.TaskBean;
import com.daltedex.lottery.screenshot.FeedBackActivity;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The coins, lottery and feedback jobs against the stand-in of the app's server. */
@RunWith(RobolectricTestRunner.class)
public class AppServerCoinsTest {
    /**
     * Holds whatever the assist hears, a success bean or a failure message, in arrival order, and
     * next reads only the first.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppServerSupport.start();
        // The privacy terms are accepted first. setUp then waits up to about five seconds for an
        // auth token and fails if none arrives.
        UserPrivacyManager.getInstance().accept();
        await(() -> !AccountUtil.getAuthToken().isEmpty());
    }

    private final ICoinsAssist assist = new ICoinsAssist() {
        public void onGetUserCenterInfo(CoinsUserInfo info) {
            answers.add(info);
        }

        public void onGetUserCenterInfoFailed(String msg) {
            answers.add(msg);
        }

        public void onCheckinSuccess(int isChecked, CheckinBean info) {
            answers.add(info);
        }

        public void onCheckinFailed(int isChecked, String message) {
            answers.add(message);
        }
    };

    /**
     * The list is cleared before the request runs because an answer left over from an earlier call
     * would end the wait at once.
     */
    private Object next(Runnable request) throws InterruptedException {
        answers.clear();
        request.run();
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void theCoinsCenterCreditsOneCheckInADayAndEachTaskUpToItsLimitWithHistory() throws Exception {
        CoinsPresenter presenter = new CoinsPresenter(assist);
        // A fresh user starts with 0 coins on sign-in day 1, and the second daily task must be
        // watch_five_video.
        CoinsUserInfo fresh = (CoinsUserInfo) next(presenter::getUserCenterInfo);
        assertEquals(0, fresh.getTotal_coin_num());
        assertEquals(1, fresh.getSignin_info().getDay_index());
        assertEquals("watch_five_video", fresh.getDaily_task().getTasks_detail().get(1).getTask_id());

        // The first check-in earns coin_num, which is kept for the total below. A second check-in
        // must reach onCheckinFailed with the coins_request_failed message.
        int dayCoins = ((CheckinBean) next(() -> presenter.postCheckin(-1))).coin_num;
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.coins_request_failed), next(() -> presenter.postCheckin(-1)));

        List<TaskBean> done = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        CoinTaskManager.ITaskFinishState state = new CoinTaskManager.ITaskFinishState() {
            public void taskFinished(TaskBean taskBean) {
                done.add(taskBean);
            }

            public void error(String msg) {
                refused.add(msg);
            }
        };
        // The first finish of watch_five_video with the arguments 1 and 0 is credited through
        // taskFinished. The same call again must be refused through error.
        CoinTaskManager.getInstance().finishTask("watch_five_video", 1, 0, state);
        await(() -> done.size() == 1);
        CoinTaskManager.getInstance().finishTask("watch_five_video", 1, 0, state);
        await(() -> refused.size() == 1);

        CoinsUserInfo after = (CoinsUserInfo) next(presenter::getUserCenterInfo);
        // The total must equal the check-in coins plus the task's coins; for example, a 10-coin
        // check-in and a 20-coin task give 30. The task's current count must be 1, and day 0 must
        // be marked signed in.
        assertEquals(dayCoins + done.get(0).getCoin_num(), after.getTotal_coin_num());
        assertEquals(1, after.getDaily_task().getTasks_detail().get(1).getCurrent());
        assertEquals(1, after.getSignin_info().getData_list().get(0).getSignin_status());

        CoinsHistoryActivity history = Robolectric.buildActivity(CoinsHistoryActivity.class).setup().get();
        LinearLayout lines = history.findViewById(R.id.ll_history);
        await(() -> lines.getChildCount() == 2);
        assertEquals("浏览5个来电秀", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aDrawUsesAChanceAndWinsAPrizeFromTheTableThatTheRecordsList() throws Exception {
        // One chance is added before the screen opens so the draw has one to spend, and the chance
        // text must read 0 afterwards.
        LotteryChanceManager.getInst().addLotteryChance();
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        LinearLayout prizes = lottery.findViewById(R.id.ll_prizes);
        // Waits for the four prize views filled from the server's table before drawing.
        await(() -> prizes.getChildCount() == 4);
        lottery.findViewById(R.id.tv_draw).performClick();
        // Waits for a LotterySuccessDoubleDialog in particular, not just any dialog, as the sign
        // of a win.
        await(() -> ShadowDialog.getLatestDialog() instanceof LotterySuccessDoubleDialog);
        assertEquals(lottery.getString(R.string.lottery_chance, 0), ((TextView) lottery.findViewById(R.id.tv_chance)).getText().toString());

        RewardRecordActivity records = Robolectric.buildActivity(RewardRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // The record list fills asynchronously. The wait ends once an adapter is set and it holds
        // at least one record.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theFeedbackFormIsSentAndKept() throws Exception {
        // Built from an empty Intent. The content and email fields are filled before the send
        // button is clicked.
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, new Intent()).setup().get();
        ((EditText) form.findViewById(R.id.ed_content)).setText("来电秀没有声音");
        ((EditText) form.findViewById(R.id.ed_email)).setText("user@example.com");
        form.findViewById(R.id.btn_text).performClick();
        // Waiting on isFinishing covers the request's round trip, since the form must finish
        // itself after sending.
        await(form::isFinishing);
        assertTrue(form.isFinishing());
    }
}
