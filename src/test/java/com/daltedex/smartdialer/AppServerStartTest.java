/*
 * Runs three flows of the app against a server that AppServerSupport.start brings up before each
 * test. The first fetches a token, then the controller values, then the server time offset. The
 * second shows the changed-terms dialog to an unknown token and checks that the server records the
 * terms as read. The third cancels an account, after which the coin user info fails. The app code
 * works asynchronously, so every step after a trigger uses await to poll for its effect in prefs
 * or on the server instead of asserting at once.
 */
package com.daltedex.smartdialer;

import static com.daltedex.dialer.base.AppServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.daltedex.dialer.base.AppServerSupport;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.lottery.CoinFetchDataCallbacks;
import com.daltedex.lottery.CoinsPresenter;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.smartdialer.checkupdate.CheckUpdatePolicyDialog;
import com.daltedex.smartdialer.feedback.CancelAccountActivity;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.ServerTimeUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.hunting.matrix_callershow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The start's jobs against the stand-in of the app's server. */
@RunWith(RobolectricTestRunner.class)
public class AppServerStartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that each one starts with the server up; the first test also
        // relies on no auth token being stored at this point.
        AppServerSupport.start();
    }

    @Test
    public void aFreshStartGetsATokenThenTheControllerValuesAndTheServerTime() throws Exception {
        // An empty token before accept() and a non-empty one after it show that the token request
        // waits on the privacy acceptance.
        assertEquals("", AccountUtil.getAuthToken());
        UserPrivacyManager.getInstance().accept();
        await(() -> !AccountUtil.getAuthToken().isEmpty());
        // Holding a token is not the same as being logged in, so isLogged stays false for the
        // fresh token.
        assertFalse(AccountUtil.isLogged());

        Controller.getInst().updateExperimentResult();
        // The loop keeps polling until the controller result from the server has been stored and
        // reads back as 15.
        await(() -> Controller.getCallerShowTTRewardTime() == 15);
        ServerTimeUtil.update();
        await(() -> PrefUtil.containsKey("server_time_offset"));
        // The offset must be under 5000 ms either way. The Long.MAX_VALUE default makes a missing
        // key fail this check instead of passing as zero.
        assertTrue(Math.abs(PrefUtil.getKeyLong("server_time_offset", Long.MAX_VALUE)) < 5000);
    }

    @Test
    public void changedTermsAreShownToATokenThatHasNotReadThemAndOnceRead() throws Exception {
        // an install whose token the server never saw: a new user who has not read the current terms
        PrefEssentialUtil.setKey("account_auth_token", "install-from-before");
        PrefUtil.setKey("", false);
        ActivityController<TPDTabActivity> main = Robolectric.buildActivity(TPDTabActivity.class, new Intent()).create();
        await(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdatePolicyDialog);
        CheckUpdatePolicyDialog dialog = (CheckUpdatePolicyDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.daltedex.permission.R.id.tv_title)).getText().toString().contains("用户协议"));
        dialog.findViewById(R.id.tv_confirm).performClick();

        List<Integer> changes = new ArrayList<>();
        // Polls the server directly up to 40 times, 25 ms apart (about one second), until
        // is_change is no longer 1. The empty-list condition makes the loop send at least one
        // request. The confirm click reports the read asynchronously, so the first answers may
        // still show the terms as changed.
        for (int i = 0; i < 40 && (changes.isEmpty() || changes.get(0) == 1); i++) {
            changes.clear();
            changes.add(com.daltedex.dialer.base.baseutil.net.NetHandler.createService(
                    com.daltedex.smartdialer.retrofit.service.HostApiService.class)
                    .checkUpdateProtocol(AccountUtil.getAuthToken()).toBlocking().first().result.is_change);
            Thread.sleep(25);
        }
        // Fails if the server still reports the terms as changed for this token after the 40
        // tries.
        assertEquals(Integer.valueOf(0), changes.get(0));
        // Gone with its pages, so that they don't build on in the tests after this one.
        main.destroy();
    }

    @Test
    public void aCancelledAccountIsGoneFromTheServer() throws Exception {
        UserPrivacyManager.getInstance().accept();
        await(() -> !AccountUtil.getAuthToken().isEmpty());
        // setup() runs the activity through create, start and resume, so the cancel button is laid
        // out and clickable.
        CancelAccountActivity page = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        page.findViewById(R.id.btn_cancel_account).performClick();
        // The click's work is asynchronous; waiting for the page to finish puts the toast check
        // after it.
        await(page::isFinishing);
        assertEquals("注销申请提交成功", ShadowToast.getTextOfLatestToast());

        // Only onFetchFailed records anything, so the test passes once getUserInfo reports a
        // failure for the cancelled account. A success would leave the await below to time out.
        List<String> failures = new ArrayList<>();
        new CoinsPresenter().getUserInfo(new CoinFetchDataCallbacks.IFetchCallback<CoinsUserInfo>() {
            public void onFetchSuccess(CoinsUserInfo data) {
            }

            public void onFetchFailed(String msg) {
                failures.add(msg);
            }
        });
        await(() -> !failures.isEmpty());
    }
}
