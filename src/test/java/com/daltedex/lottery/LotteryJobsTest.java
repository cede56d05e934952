/*
 * Robolectric tests drive the lottery module's screens and helpers: coin tasks handed to a host,
 * the draw button, the out-of-app red packet, the media preview, the feedback form and two
 * dialogs. Each test starts from LotteryTestSupport.init. Tests that wait on background work pump
 * the main looper in a bounded loop, or use AppServerSupport.await, and then assert again, so a
 * timeout fails the assertion that follows. Dialog and toast checks read Robolectric's latest
 * dialog and toast.
 */
package com.daltedex.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltedex.dialer.base.AppServerSupport;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.lottery.dialog.LotterySuccessDialog;
import com.daltedex.lottery.dialog.PermissionGuideDialog;
import com.daltedex.lottery.external.RedPacketOutApp;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.daltedex.lottery.manager.LotteryChanceManager;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.screenshot.FeedBackActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LotteryJobsTest {

    @Before
    public void setUp() {
        LotteryTestSupport.init();
    }

    @Test
    public void coinTasksGoToTheHostAndCountOnlyTasksItKnows() {
        List<String> done = new ArrayList<>();
        // The host knows only watch_video: it is the only id with non-empty text, while every task
        // is enabled and none is finished.
        CoinTaskManager.getInstance().init(new CoinTaskManager.IDoCoinTask() {
            public void doTask(String taskId, Activity activity) {
                done.add(taskId);
            }

            public String getTaskText(String taskId) {
                return "watch_video".equals(taskId) ? "Watch" : "";
            }

            public boolean isTaskEnable(String taskId) {
                return true;
            }

            public boolean isTaskFinished(String taskId) {
                return false;
            }

            public int getTaskIcon(String taskId) {
                return 0;
            }
        });
        // doCoinTask must pass the id to the host's doTask; a null activity is accepted here.
        CoinTaskManager.getInstance().doCoinTask("watch_video", null, 5);
        assertEquals(Collections.singletonList("watch_video"), done);
        Gson gson = new Gson();
        // One known task at 1 of 3 leaves work to do, so the answer is true.
        assertTrue(CoinTaskManager.isHasTaskLeft(gson.fromJson(
                "{daily_task:{tasks_detail:[{task_id:'watch_video',current:1,limit:3}]}}", CoinsUserInfo.class)));
        // The known task is at 3 of 3, and the other at 0 of 3 is unknown to the host, so it does
        // not count and the answer is false.
        assertFalse(CoinTaskManager.isHasTaskLeft(gson.fromJson(
                "{daily_task:{tasks_detail:[{task_id:'watch_video',current:3,limit:3},{task_id:'unknown',current:0,limit:3}]}}", CoinsUserInfo.class)));
    }

    @Test
    public void lotteryRefusesToDrawWithoutAChance() {
        Activity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        // With no chance given, a draw must show the no-chance toast.
        activity.findViewById(R.id.tv_draw).performClick();
        assertEquals(activity.getString(R.string.lottery_no_chance), ShadowToast.getTextOfLatestToast());
    }

    /** With no ad to fill the video, the popup still gives its chance, and its loading dialog goes. */
    @Test
    public void outOfAppRedPacketGivesAChanceAndOpensTheLottery() throws Exception {
        // The test wrapper is loaded before the red packet opens, so the video request goes
        // through it.
        CommercialManager.load(LotteryTestSupport.commercialWrapper());
        int before = LotteryChanceManager.getInst().getLotteryChance();
        ActivityController<RedPacketOutApp> controller = Robolectric.buildActivity(RedPacketOutApp.class).setup();
        controller.get().findViewById(R.id.iv_open).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // At most 800 rounds of 25 ms, about 20 seconds, idling the main looper until the chance
        // count changes.
        for (int i = 0; i < 800 && LotteryChanceManager.getInst().getLotteryChance() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Exactly one chance is added, the red packet finishes, its loading dialog is gone, and
        // the lottery screen is started next.
        assertEquals(before + 1, LotteryChanceManager.getInst().getLotteryChance());
        assertTrue(controller.get().isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** On a device the pulse repeats without end (Robolectric cuts it to one repeat): it is looked at before a frame passes. */
    @Test
    public void closingTheRedPacketStopsItsEndlessPulse() {
        // Only created, not resumed, so the pulse started during creation is still running when
        // checked.
        ActivityController<RedPacketOutApp> controller = Robolectric.buildActivity(RedPacketOutApp.class).create();
        AnimatorSet pulse = ReflectionHelpers.getField(controller.get(), "mAnimatorSet");
        assertTrue(pulse.isStarted());
        // Destroying the screen must stop the pulse.
        controller.destroy();
        assertFalse(pulse.isStarted());
    }

    @Test
    public void mediaPreviewWithoutAPlayableSourceReportsThePlayerErrorAndStays() {
        Activity activity = Robolectric.buildActivity(MediaPreviewActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // Exactly one log under the player's tag, and the screen stays open.
        assertEquals(1, ShadowLog.getLogsForTag("SimpleExoPlayer").size());
    }

    @Test
    public void feedbackSubmitsOnlyWithTextOrPicturesAndAnEmail() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View submit = activity.findViewById(R.id.btn_text);
        ((EditText) activity.findViewById(R.id.ed_email)).setText("me@example.com");
        // An email alone does not enable submit; the content text is what selects it.
        assertFalse(submit.isSelected());
        ((EditText) activity.findViewById(R.id.ed_content)).setText("The ringtone does not play");
        assertTrue(submit.isSelected());
        ((EditText) activity.findViewById(R.id.ed_email)).setText("not an email");
        submit.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A picture that fails to upload (no network) drops the loading dialog and tells the user. */
    @Test
    public void feedbackWhosePictureFailsToUploadDropsTheLoadingAndSaysSo() throws Exception {
        // A picture path that does not exist, so its upload fails.
        Intent intent = new Intent().putExtra(FeedBackActivity.IMAGE_PATH, "/no/such/picture.jpg");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.ed_email)).setText("me@example.com");
        activity.findViewById(R.id.btn_text).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits until the loading dialog is hidden, then expects exactly one toast telling the
        // user.
        AppServerSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void permissionGuideHandsTheAnswerToTheCaller() {
        List<String> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both buttons are overridden, so the list shows which one the dialog called.
        PermissionGuideDialog dialog = new PermissionGuideDialog(activity) {
            public void onPositiveClick() {
                answers.add("yes");
            }

            public void onNegativeClick() {
                answers.add("no");
            }
        };
        dialog.show();
        dialog.findViewById(R.id.tv_positive).performClick();
        // The positive button calls only onPositiveClick, and the dialog closes.
        assertEquals(Collections.singletonList("yes"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingTheWonPrizeTellsTheCallerOnce() {
        List<String> closes = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LotterySuccessDialog dialog = new LotterySuccessDialog(activity, "50金币", null,
                v -> closes.add("closed"), null, new ArrayList<>());
        dialog.show();
        dialog.findViewById(R.id.iv_close).performClick();
        // Runs any work the close posted to the main looper, so the check sees the listener called
        // exactly once.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("closed"), closes);
        assertFalse(dialog.isShowing());
    }
}
