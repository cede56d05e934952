/*
 * Drives the account module's login screens through Robolectric and checks what an
 * IAccountListener registered in setUp hears. The listener appends one short line per callback to
 * mEvents, so the tests assert on both the order and the count of the calls. Each test rebuilds
 * the base with initBase before registering the listener.
 */
package com.daltedex.dialer.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.baseutil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Each callback writes a tag plus its detail, so an exit with result code -1 reads "exit -1"
     * and an expired logout reads "logout true".
     */
    private final IAccountListener mListener = new IAccountListener() {
        @Override
        public void onLoginSuccess(String from) {
            mEvents.add("login " + from);
        }

        @Override
        public void onLoginExitByUser(String from, int resultCode) {
            mEvents.add("exit " + resultCode);
        }

        @Override
        public void onLogoutSuccess(boolean isExpired) {
            mEvents.add("logout " + isExpired);
        }
    };

    @Before
    public void setUp() {
        BaseTestSupport.initBase();
        AccountUtil.registerListener(mListener);
    }

    @Test
    public void preScreenOpensFromAccountUtilAndWechatNeverSignsIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent that login started is taken from the shadow application and used to build
        // LoginPreActivity. The screen therefore sees whatever extras login set.
        AccountUtil.login(app, "75004");
        Activity activity = Robolectric.buildActivity(LoginPreActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.weixin_login_btn).performClick();
        // Idling the main looper runs anything the click posted before the toast count and the
        // login state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertFalse(AccountUtil.isLogged());
        assertTrue(activity.findViewById(R.id.weixin_login_btn).isEnabled());

        // Each further click comes only after a second of looper time has passed, which keeps the
        // clicks apart in device time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.login_icon_2).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.back).performClick();
        // Back shows a confirm dialog. Its negative button must report an exit with code -1 to the
        // listener and also finish the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tdialog_negative).performClick();
        assertEquals("exit -1", mEvents.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneScreenRefusesTheLoginAndLogoutTellsTheListeners() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.login_phone)).setText("13800000000");
        // No server is started in this test, and the click ends in the server-error hint toast
        // with the user still logged out.
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(activity.getString(R.string.base_server_error_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtil.isLogged());

        // A logout with true reaches the listener as isExpired true. After unregisterListener the
        // second logout adds nothing, so mEvents stays at one entry.
        AccountUtil.logout(activity, true);
        assertEquals("logout true", mEvents.get(0));
        AccountUtil.unregisterListener(mListener);
        AccountUtil.logout(activity, false);
        assertEquals(1, mEvents.size());
    }
}
