/*
 * Drives the app's start-up paths under Robolectric: privacy-gated application setup, the launcher
 * and landing page with the terms dialog, and the tab screen with its tabs, back handling and deep
 * links. It also covers the splash-ad gate on return, the changed-terms dialog against a local
 * HTTP server, and a service's start command. Most tests reach the tab screen through mainScreen,
 * which accepts the terms and then idles the main looper. Shadows record started activities and
 * services instead of running them, so each test builds the next screen itself from the recorded
 * intent.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.smartdialer.checkupdate.CheckUpdatePolicyDialog;
import com.daltedex.smartdialer.feedback.AboutDaltedexActivity;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenWallpaperActivity;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.v6.TPDCoinsPlaceHolderFragment;
import com.daltedex.smartdialer.v6.TPDKsPlaceHolderFragment;
import com.daltedex.smartdialer.v6.TPDProfitFragment;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.hunting.matrix_callershow.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the application, the launcher and landing page, the main tabs, deep links and services. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The application Robolectric built for this test; its shadow holds the receivers, bound
     * services, activities and services it recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screens' token polls (Rx timers) end with their test, so that they don't fire in a later one. */
    @After
    public void stopTimers() {
        // Shutting the Rx schedulers down cancels pending timer work. start() brings them back,
        // because the next test would otherwise find them stopped.
        rx.schedulers.Schedulers.shutdown();
        rx.schedulers.Schedulers.start();
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task posted or delayed
     * within that time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Pops the next recorded activity intent and returns its class. It returns null when nothing
     * was started or the intent has no component, as with an implicit intent. Each call consumes
     * one intent, so two calls check two launches in order.
     */
    private Class<?> nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    /**
     * Turns an explicit intent's component into its class; a missing class fails the test with an
     * AssertionError instead of a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Accepts the terms before building the tab screen so that it starts as it would for an
     * accepted user. setup() runs create, start and resume, and the three-second idle lets delayed
     * start-up tasks run.
     */
    private TPDTabActivity mainScreen(Intent intent) {
        UserPrivacyManager.getInstance().accept();
        // the ongoing notification looks its manager up under a hidden name: switched off here
        PrefUtil.setKey("", false);
        TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class, intent).setup().get();
        idle(3);
        return activity;
    }

    @Test
    public void applicationSetsUpExtrasOnlyAfterThePrivacyEvent() {
        // The runner must build the manifest's TPApplication, and the code must see itself in the
        // main process for the extras below to apply.
        assertTrue(app instanceof TPApplication);
        assertTrue(ProcessManager.getInst().isMainProcess());
        // The lock-wallpaper receiver is absent before accept(). After accept() it is registered
        // and a service is bound, which shows that both wait on the privacy event.
        assertFalse(hasReceiver(AndroidOHandler.LockWallPaperReceiver.class));

        UserPrivacyManager.getInstance().accept();

        assertTrue(hasReceiver(AndroidOHandler.LockWallPaperReceiver.class));
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    private boolean hasReceiver(Class<? extends BroadcastReceiver> type) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.broadcastReceiver)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstLaunchShowsTheTermsAndContinueLeadsToTheTabs() {
        // A first launch sets first_launch and starts the landing page instead of the tabs.
        TPDStartupActivity launcher = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        assertTrue(PrefUtil.getKeyBoolean("first_launch", false));
        assertEquals(LandingPageActivity.class, nextStarted(launcher));

        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        // The accept button marks the terms accepted and sends the user back to the launcher,
        // which on its second run goes on to the tab screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.user_rules_separate_btn).performClick();

        assertTrue(UserPrivacyManager.getInstance().isHasAccepted());
        assertEquals(TPDStartupActivity.class, nextStarted(landing));
        TPDStartupActivity again = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        assertEquals(TPDTabActivity.class, nextStarted(again));
    }

    @Test
    public void closingTheTermsAsksAgainAndQuitLeaves() {
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        // Closing the terms dialog brings up a second dialog. The one-second idle lets it show
        // before its quit button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_click_to_close).performClick();
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_app).performClick();

        // Quit finishes the landing page and leaves the terms unaccepted.
        assertTrue(landing.isFinishing());
        assertFalse(UserPrivacyManager.getInstance().isHasAccepted());
    }

    @Test
    public void laterLaunchGoesToLoginWhileItsScreenWasLeftOpen() {
        UserPrivacyManager.getInstance().accept();
        // sOnPause is a static flag shared by every test. The finally block resets it so that
        // later launches do not go to the login screen.
        com.daltedex.dialer.base.account.LoginActivity.sOnPause = true;
        try {
            TPDStartupActivity launcher = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
            assertEquals(com.daltedex.dialer.base.account.LoginActivity.class, nextStarted(launcher));
        } finally {
            com.daltedex.dialer.base.account.LoginActivity.sOnPause = false;
        }
    }

    @Test
    public void mainScreenSwitchesTabsAndExitsOnDoubleBack() {
        TPDTabActivity activity = mainScreen(new Intent());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ViewGroup tabs = activity.findViewById(R.id.tabs_container);
        // Each pager page has one tab view in the container, so the two counts match.
        assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());

        // Clicking the second tab view selects page 1 once the main looper has run.
        tabs.getChildAt(1).performClick();
        idle(1);
        assertEquals(1, pager.getCurrentItem());

        // The first back press only shows a toast and leaves has_press_back_button false; the
        // second press sets it.
        activity.onBackPressed();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtil.getKeyBoolean("has_press_back_button", false));
        activity.onBackPressed();
        assertTrue(PrefUtil.getKeyBoolean("has_press_back_button", false));
    }

    @Test
    public void deepLinksSelectTheTabAndOpenTheChecklist() {
        // The link's tabId parameter picks the page: 1 here selects page 1.
        TPDTabActivity show = mainScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("matrix://callershow/show?tabId=1")));
        assertEquals(1, ((ViewPager) show.findViewById(R.id.viewpager)).getCurrentItem());

        // This link both selects tab 1 through to_home_tab_index and, through
        // to_permission_guide=1, starts an activity whose class name contains
        // AccessibilityPermission.
        TPDTabActivity guide = mainScreen(new Intent(Intent.ACTION_VIEW,
                Uri.parse("matrix://callershow/deeplink?to_permission_guide=1&to_home_tab_index=1")));
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.viewpager)).getCurrentItem());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName().contains("AccessibilityPermission"));
    }

    @Test
    public void linkBeforeTheTermsShowsThemFirstThenOpensItsTab() {
        // Setting the package limits resolution to this app. The manifest routes the link to the
        // landing page, which is then built with the link as its intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("matrix://callershow/deeplink?to_home_tab_index=3"))
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(LandingPageActivity.class.getName(), info.activityInfo.name);
        link.setClassName(app, info.activityInfo.name);

        // Before acceptance the landing page starts nothing, and the link waits behind the terms
        // dialog.
        LandingPageActivity terms = Robolectric.buildActivity(LandingPageActivity.class, link).setup().get();
        assertNull(nextStarted(terms));
        ShadowDialog.getLatestDialog().findViewById(R.id.user_rules_separate_btn).performClick();

        assertTrue(UserPrivacyManager.getInstance().isHasAccepted());
        // After acceptance the landing page starts the tab screen with an intent that still
        // carries tab index 3, which selects page 3.
        Intent target = shadowOf(terms).getNextStartedActivity();
        assertEquals(TPDTabActivity.class, classOf(target));
        TPDTabActivity main = mainScreen(target);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // once accepted, a link goes on to the main screen at once
        LandingPageActivity again = Robolectric.buildActivity(LandingPageActivity.class, link).setup().get();
        assertEquals(TPDTabActivity.class, nextStarted(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void earnPageOpensTheCoinsTabOnAFreshMainScreen() {
        UserPrivacyManager.getInstance().accept();
        // The stored last-selected tab is the profit page. The intent from goToEarnPage still wins
        // and opens page 2, the coins placeholder.
        PrefUtil.setKey("tab_selected_fragment_name", TPDProfitFragment.class.getSimpleName());
        CallerEntry.goToEarnPage(60012);
        // goToEarnPage starts its activity from the application, so the intent is recorded on the
        // application's shadow and not on an activity's.
        Intent coins = shadowOf(app).getNextStartedActivity();

        TPDTabActivity activity = mainScreen(coins);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof TPDCoinsPlaceHolderFragment);
    }

    @Test
    public void meTabShowsTheLoggedOutAccountAndOpensItsEntries() {
        TPDTabActivity activity = mainScreen(new Intent());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The last page is the account tab; the one-second idle lets it lay out.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle(1);

        // With no login, the name field shows the logged-out text.
        assertEquals("点击登录", ((TextView) activity.findViewById(R.id.user_name_tv)).getText().toString());
        // Each click records one started activity, and nextStarted consumes it, so the second
        // check sees only the about page.
        activity.findViewById(R.id.task_setting_view).performClick();
        assertEquals(SettingsCommonActivity.class, nextStarted(activity));
        activity.findViewById(R.id.about_item).performClick();
        assertEquals(AboutDaltedexActivity.class, nextStarted(activity));
    }

    @Test
    public void onlyTheVideoTabShowsItsCoinRing() {
        TPDTabActivity activity = mainScreen(new Intent());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        int rings = 0;
        // Selects each tab in turn and counts the tabs whose coin_counter_wrapper is visible. Tabs
        // without that view give null and are skipped. Any tab that counts must be the video
        // placeholder, and the total must be exactly one.
        for (int i = 0; i < tabs.getCount(); i++) {
            activity.selectTab(i);
            idle(2);
            Fragment tab = tabs.getItem(i);
            View ring = tab.getView().findViewById(R.id.coin_counter_wrapper);
            if (ring != null && ring.getVisibility() == View.VISIBLE) {
                assertTrue(tab.getClass().getSimpleName(), tab instanceof TPDKsPlaceHolderFragment);
                rings++;
            }
        }
        assertEquals(1, rings);
    }

    @Test
    public void theVideoTabsCoinRingFillsWhileTheTabIsShown() {
        TPDTabActivity activity = mainScreen(new Intent());
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        int video = 0;
        // Finds the position of the first tab that holds the video placeholder.
        while (!(tabs.getItem(video) instanceof TPDKsPlaceHolderFragment)) {
            video++;
        }
        activity.selectTab(video);
        idle(2);

        float[] sweep = new float[1];
        // Draws the progress view into a Canvas whose drawArc only records the sweep angle. The
        // test reads how far the ring is filled without rendering anything, and a sweep above zero
        // shows that progress began during the two seconds the tab was shown.
        tabs.getItem(video).getView().findViewById(R.id.round_process).draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        });
        assertTrue(sweep[0] > 0);
    }

    @Test
    public void returnAfterThreeMinutesAwayConsidersTheSplashAdAndSoonerDoesNot() {
        // The show_ad controller value plus AdGateUtil.checkState turns the ad gate on. The return
        // check then runs on the about page's pause and resume.
        PrefUtil.setKey("controller_smartdialer_ad", "show_ad");
        com.daltedex.smartdialer.utils.AdGateUtil.checkState();
        UserPrivacyManager.getInstance().accept();
        ActivityController<AboutDaltedexActivity> page = Robolectric.buildActivity(AboutDaltedexActivity.class).setup();

        // 179,000 ms is just under 180,000 ms, so this return is not considered and
        // first_show_startup stays true. last_back_time is still cleared.
        PrefUtil.setKey("last_back_time", System.currentTimeMillis() - 179_000);
        page.pause().resume();
        assertTrue(PrefUtil.getKeyBoolean("first_show_startup", true));
        assertFalse(PrefUtil.containsKey("last_back_time"));

        // Exactly 180,000 ms meets the three-minute threshold, so this resume counts as a return
        // from away.
        PrefUtil.setKey("last_back_time", System.currentTimeMillis() - 180_000);
        page.pause().resume();
        // the first considered return only clears this flag; the ad may come from the next one
        assertFalse(PrefUtil.getKeyBoolean("first_show_startup", true));
    }

    @Test
    public void changedTermsShowTheirDialogAndConfirmReportsThemRead() throws Exception {
        // Records each request as method and path. The handler runs on the server's threads, hence
        // a blocking queue the test thread can poll.
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port; the second 0 asks for the default
        // backlog.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            // Every path gets the same body, with result_code 2000, is_change 1 and a change text,
            // so the update check and the read report both receive it.
            byte[] body = "{\"result_code\":2000,\"result\":{\"is_change\":1,\"change_text\":\"新条款\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Kept so that finally can restore it, and later tests then use the app's own adapter and
        // network setup again.
        BaseUtil.IAdapter appAdapter = BaseUtil.getAdapter();
        // the app's adapter with its debug server switched on and pointed at this machine
        BaseUtil.init((BaseUtil.IAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BaseUtil.IAdapter.class}, (proxy, method, args) -> method.getName().equals("getRequestConfigBuilder")
                        ? new RequestConfig.RequestConfigBuilder().isDebugServer(true)
                        .debugServer("127.0.0.1").debugPort(server.getAddress().getPort())
                        : method.invoke(appAdapter, args)));
        // Re-run after swapping the adapter, and again in finally after restoring it, so that
        // requests follow the current request config.
        NetHandler.init();
        try {
            mainScreen(new Intent());
            // Waits up to 100 rounds of 50 ms (about five seconds), idling the main looper each
            // round. The check is answered on a network thread and the dialog is then posted to
            // the main thread.
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof CheckUpdatePolicyDialog); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CheckUpdatePolicyDialog && dialog.isShowing());
            // The dialog title shows the change_text from the server's answer.
            assertEquals("新条款", ((TextView) dialog.findViewById(com.daltedex.permission.R.id.tv_title)).getText().toString());

            dialog.findViewById(R.id.tv_confirm).performClick();
            assertFalse(dialog.isShowing());
            String request;
            // Skips other requests, such as the update check, until one ending in protocol_read
            // arrives. poll returns null after five quiet seconds, which ends the loop and fails
            // the assertion.
            do {
                request = requests.poll(5, TimeUnit.SECONDS);
            } while (request != null && !request.endsWith("protocol_read"));
            assertEquals("POST /yellowpage_v3/matrix_general/protocol_read", request);
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
            BaseUtil.init(appAdapter);
            NetHandler.init();
        }
    }

    @Test
    public void tServiceOpensTheWallpaperPageAndStartsRService() {
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1. The screenlock
        // action makes the service open the wallpaper page.
        TService service = Robolectric.buildService(TService.class,
                new Intent(TService.ACTION_OPEN_SCREENLOCK_ACTIVITY)).create().startCommand(0, 1).get();
        assertNotNull(service.onBind(new Intent()));

        // The service starts both the wallpaper page and RService, so both are recorded on the
        // application's shadow.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenWallpaperActivity.class, classOf(page));
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(RService.class.getName(), next.getComponent().getClassName());
    }
}
