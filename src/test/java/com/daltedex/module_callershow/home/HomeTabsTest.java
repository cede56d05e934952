/*
 * Robolectric tests for the caller-show home screens: the shows wrapper fragment, which falls back
 * to its retry page when the server can't be reached, and the custom style fragment, whose entries
 * start the DIY editor. Each test first calls CallerEntryTest.init, then hosts a fragment in a
 * bare FragmentActivity through host. For the wrapper, errorPage polls the main looper until the
 * error page fills the container. accountListeners reads the size of AccountManager's listener
 * list by reflection, so the first test can compare it before and after retries.
 */
package com.daltedex.module_callershow.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.daltedex.dialer.base.account.AccountManager;
import com.daltedex.dialer.base.account.LoginResponse;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.CallerShowDIYActivity;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventForceCatId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Builds a fully set-up FragmentActivity and adds the fragment into the root content view with
     * commitNow, so the fragment's view already exists when host returns and no looper idle is
     * needed for the add.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Loops the main thread until the shows page ends on its retry page, and gives the page it ends on. */
    private static Fragment errorPage(CallerShowWrapperFragment wrapper) throws InterruptedException {
        // The 30 second deadline keeps a page that never errors from hanging the test. On timeout
        // the loop just ends and whatever fragment is in the container is returned, so the
        // caller's check or getView call fails instead. Each round sleeps to give background work
        // time, then idles the main looper to run what that work posted back.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!(wrapper.getChildFragmentManager().findFragmentById(R.id.cs_fl_caller_show_wrapper_container) instanceof ErrorPageFragment)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return wrapper.getChildFragmentManager().findFragmentById(R.id.cs_fl_caller_show_wrapper_container);
    }

    /**
     * Reads the private mListeners field of the AccountManager singleton; the name must match
     * exactly or getDeclaredField throws NoSuchFieldException. Only the count is returned, so
     * tests compare sizes, not the listeners themselves.
     */
    private static int accountListeners() throws Exception {
        Field listeners = AccountManager.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(AccountManager.getInst())).size();
    }

    @Test
    public void aRetryWithoutATokenStopsListeningToTheAccountWhenThePageClosesOrTheTokenComes() throws Exception {
        CallerEntryTest.init();
        // The baseline is taken after init, so later counts differ from it only by listeners the
        // retry clicks leave behind.
        int before = accountListeners();
        CallerShowWrapperFragment closed = new CallerShowWrapperFragment();
        FragmentActivity activity = host(closed);
        errorPage(closed).getView().findViewById(com.daltedex.dialer.base.baseutil.R.id.base_frag_error_retry).performClick();
        // The fragment is removed right after its retry click with no token saved; afterClose must
        // then equal the baseline again.
        activity.getSupportFragmentManager().beginTransaction().remove(closed).commitNow();
        int afterClose = accountListeners();

        CallerShowWrapperFragment waiting = new CallerShowWrapperFragment();
        host(waiting);
        errorPage(waiting).getView().findViewById(com.daltedex.dialer.base.baseutil.R.id.base_frag_error_retry).performClick();
        // Saving a secret through updateSecretInfo while the second page waits plays the token
        // arriving; the first host activity still serves as the context.
        LoginResponse login = new LoginResponse();
        login.setSecret("token");
        AccountManager.getInst().updateSecretInfo(activity, login, "test");
        // Both counts sit in one string so a failure shows both at once, e.g. expected "[3, 3]"
        // against "[4, 3]" when only the closed page kept its listener.
        assertEquals("[" + before + ", " + before + "]", "[" + afterClose + ", " + accountListeners() + "]");
    }

    @Test
    public void theShowsPageEndsOnItsRetryPageWithoutTheServerAndPassesOnACategoryAskedFor() throws Exception {
        CallerEntryTest.init();
        CallerShowWrapperFragment wrapper = new CallerShowWrapperFragment();
        host(wrapper);
        assertTrue(errorPage(wrapper) instanceof ErrorPageFragment);

        final List<Integer> forced = new ArrayList<>();
        // The subscription is open only around changeToCatId, so forced collects the category ids
        // the bus delivers in that span; unsubscribing stops it from catching events from later
        // code.
        Subscription subscription = CsBus.getIns().toObservable(EventForceCatId.class).subscribe(e -> forced.add(e.getForceCatId()));
        wrapper.changeToCatId(15);
        subscription.unsubscribe();
        assertEquals("[15]", forced.toString());
    }

    @Test
    public void theCustomStyleEntriesOpenTheDiyEditorInTheirMode() {
        CallerEntryTest.init();
        FragmentActivity activity = host(CustomStyleFragment.newInst());
        activity.findViewById(R.id.button_entrance_bg).performClick();
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so
        // reading it after each click pairs each intent with the entry that started it.
        Intent buttons = Shadows.shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.avatar_entrance_bg).performClick();
        Intent avatar = Shadows.shadowOf(activity).getNextStartedActivity();

        assertEquals(CallerShowDIYActivity.class.getName(), buttons.getComponent().getClassName());
        // The first extra of each intent is read whatever its key, so the check rests only on the
        // mode values: 0 for the button entry and 2 for the avatar entry.
        assertEquals("[0, 2]", "[" + buttons.getExtras().get(buttons.getExtras().keySet().iterator().next()) + ", "
                + avatar.getExtras().get(avatar.getExtras().keySet().iterator().next()) + "]");
    }
}
