/*
 * Robolectric tests drive the ad presenters, the video ad adapter and the control-data manager
 * through CommercialManager's wrapper, checking what reaches the caller's listeners. setUp
 * installs the ad platforms and loads a default CommercialWrapper before each test. loadWrapper
 * swaps in a wrapper that answers with the test application and can hand back an Observable the
 * test chose, so a test decides what control data arrives and when. waitFor pumps the paused main
 * looper while background work runs, and recorder turns any listener interface into a log of
 * callback names, so tests can compare the order and count of callbacks as one string.
 */
package com.daltedex.dialer.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.ads.platform.StatConst;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedADWrapper;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.ads.platform.impl.kuaishou.KsRewardADWrapper;
import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.stat.UsageAssist;
import com.daltedex.dialer.commercial.fortune.handler.FortuneResetManager;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.dialer.commercial.strategy.handler.AdControlServerManager;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdPresenter;
import com.daltedex.dialer.commercial.util.AdsConstant;
import com.daltedex.smartdialer.AdsPlatformOptions;
import com.daltedex.smartdialer.commercial.CommercialWrapper;
import com.daltedex.module_callershow.commercial.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.commercial.videoad.VideoRequestCallback;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class CommercialPresentersTest {
    private Application app;

    /**
     * Runs before each test, so every test starts with the plain CommercialWrapper loaded; tests
     * that need their own control data replace it through loadWrapper.
     */
    @Before
    public void setUp() {
        BaseTestSupport.initBase();
        StatRecorder.initialize("usage_main", new UsageAssist(), false);
        app = RuntimeEnvironment.getApplication();
        Platforms.install(app, new AdsPlatformOptions(app), null);
        CommercialManager.load(new CommercialWrapper());
    }

    /** The app's wrapper, answering with this test's application wherever TPApplication has not started. */
    private void loadWrapper(final Observable controlData) {
        // An anonymous subclass keeps every method it does not override; each call replaces
        // whatever wrapper was loaded before.
        CommercialManager.load(new CommercialWrapper() {
            @Override
            public Context getApplication() {
                return app;
            }

            @Override
            public Observable getControlData(int tu) {
                // With null, each request still goes to the real control-data call for its tu;
                // otherwise every tu gets the same Observable.
                return controlData != null ? controlData : super.getControlData(tu);
            }
        });
    }

    /** Loops the main thread until the condition holds, while the io threads do their part. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds; on timeout it returns quietly, so each
        // caller asserts the condition again afterwards to turn a timeout into a failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Runs the tasks posted so far to the paused main looper, so callbacks that background
            // threads post there are delivered; the sleep gives those threads time between rounds.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theAppsWrapperAnswersWithTheControllerValues() {
        // With the controller key set to "10", the wrapper is expected to give an idle time of 600
        // and a fortune native tu of 102800.
        PrefUtil.setKey("controller_", "10");
        assertEquals(600, FortuneResetManager.getInstance().getIdelTime(System.currentTimeMillis() / 1000));
        assertEquals(102800, CommercialManager.CommercialWrapper.getTuModel().mFortuneNativeTu);
    }

    @Test
    public void rewardedVideoWithNoFillClosesItsDialogAndTellsTheCaller() throws Exception {
        loadWrapper(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        // Each callback appends its own name, so the test can tell which callback came and that
        // only one did.
        VideoAdPresenter presenter = new VideoAdPresenter(activity, 102110, new VideoAdListener() {
            public void onAdClick() { calls.add("click"); }
            public void onAdShow() { calls.add("show"); }
            public void onAdShowFull() { calls.add("full"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onAdComplete() { calls.add("complete"); }
            public void onAdError() { calls.add("error"); }
            public void adDisabled() { calls.add("disabled"); }
            public void onGetNoAd() { calls.add("noAd"); }
            public void onAdSkipped() { calls.add("skipped"); }
        });
        // The loading dialog is checked straight after the call, so it must be shown before the
        // request returns.
        presenter.startRewardAD();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !calls.isEmpty());
        // Once the request ends with no fill, exactly one callback, onGetNoAd, is expected, and
        // the dialog must be gone by then.
        assertEquals("[noAd]", calls.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVideoAdPreCachedForAScreenIsLetGoWhenTheScreenCloses() throws Exception {
        // A PublishSubject that never emits keeps the adapter's subscription open, so hasObservers
        // shows whether the adapter is still listening.
        PublishSubject<ControlServerData> controlData = PublishSubject.create();
        loadWrapper(controlData);
        VideoAdAdapter adapter = new VideoAdAdapter(Robolectric.buildActivity(Activity.class).setup().get(), 102118);
        adapter.preCacheAd(new VideoRequestCallback() {
        });
        waitFor(controlData::hasObservers);
        assertTrue(controlData.hasObservers());
        // destroy must drop the subscription even though no control data ever arrived.
        adapter.destroy();
        waitFor(() -> !controlData.hasObservers());
        assertFalse(controlData.hasObservers());
    }

    /** Records the names of the callbacks a listener of the given type hears. */
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // Each call appends the method's name and returns null, which fits methods returning void
        // or an object; a method returning a primitive would throw a NullPointerException on
        // unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    @Test
    public void adsThatFilledAreHandedToTheirPlatformsSdk() {
        CommercialAdPresenter presenter = new CommercialAdPresenter(app, 102001, ads -> {
        }, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // A filled ad whose show call fires play start, play end and page dismiss in that order,
        // which the presenter must pass on as onAdShow, onVideoComplete and onAdClose.
        KsRewardVideoAd filled = new KsRewardVideoAd() {
            private RewardAdInteractionListener mListener;

            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                mListener = listener;
            }

            public void showRewardVideoAd(Activity shownIn, KsVideoPlayConfig config) {
                mListener.onVideoPlayStart();
                mListener.onVideoPlayEnd();
                mListener.onPageDismiss();
            }
        };
        presenter.showRewardAd(activity, new KsRewardADWrapper(filled, "4200", null), recorder(IRwardAdListener.class, calls));
        assertEquals("[onAdShow, onVideoComplete, onAdClose]", calls.toString());
        calls.clear();
        // A wrapper holding no ad gets onVideoError alone, with no show or close callback.
        presenter.showRewardAd(activity, new KsRewardADWrapper(null, "4200", null), recorder(IRwardAdListener.class, calls));
        assertEquals("[onVideoError]", calls.toString());

        // A GDT native ad is bound to a container in the caller's view; the SDK reports its click.
        Map<String, Object[]> sdk = new HashMap<>();
        // The proxy keeps the last arguments of each method by name; int and boolean methods
        // answer 0 and false, because a null could not be unboxed to those primitives.
        NativeUnifiedADData nativeAd = (NativeUnifiedADData) Proxy.newProxyInstance(NativeUnifiedADData.class.getClassLoader(),
                new Class<?>[]{NativeUnifiedADData.class}, (proxy, method, args) -> {
                    sdk.put(method.getName(), args);
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        FrameLayout parent = new FrameLayout(activity);
        calls.clear();
        presenter.showNativeAd(parent, new FrameLayout.LayoutParams(-1, -1), new GdtUnifiedADWrapper(nativeAd, "1", null),
                recorder(GdtUnifiedListener.class, calls));
        // The presenter adds exactly one container to the parent, and that same view is the second
        // argument passed to bindAdToView.
        assertEquals(1, parent.getChildCount());
        assertSame(parent.getChildAt(0), sdk.get("bindAdToView")[1]);
        ((NativeADEventListener) sdk.get("setNativeAdEventListener")[0]).onADClicked();
        // Firing the listener captured from setNativeAdEventListener plays the part of the SDK,
        // and the click must reach the caller as onAdClicked.
        assertEquals("[onAdClicked]", calls.toString());
    }

    @Test
    public void adsAreAskedOfThePlatformsTheControlServerNames() throws Exception {
        ControlServerData data = new ControlServerData();
        ControlServerData.DataId reward = new ControlServerData.DataId();
        reward.adPlatformId = Platforms.KUAISHOU;
        reward.placementId = "4200";
        reward.style = ControlServerData.STYLE_REWARD;
        ControlServerData.DataId unknown = new ControlServerData.DataId();
        unknown.adPlatformId = 999;
        unknown.placementId = "1";
        // The unknown platform id 999 comes first, so the reward entry is reached only if the
        // unknown one is passed over.
        data.dataId = new ControlServerData.DataId[]{unknown, reward};
        loadWrapper(Observable.just(data));
        final List<List<AD>> rendered = new ArrayList<>();
        // The render callback adds each list it gets, so the list of lists counts how many times
        // the presenter rendered.
        new CommercialAdPresenter(app, 102001, rendered::add, 3).fetchIfNeeded();
        waitFor(() -> !rendered.isEmpty());
        // One render with an empty list: neither entry yields a shown AD, and the presenter still
        // reports once.
        assertEquals(1, rendered.size());
        assertTrue(rendered.get(0).isEmpty());
        // Stats are sent at once so the test can check that the reward entry was recorded under
        // PATH_REWARD.
        StatRecorder.realTimeSend();
        assertTrue(BaseTestSupport.usageRecords().contains(StatConst.PATH_REWARD));
    }

    @Test
    public void controlDataAskedForWhileAnotherFetchRunsIsAnsweredWhenThatOneEnds() throws Exception {
        final java.util.concurrent.CountDownLatch running = new java.util.concurrent.CountDownLatch(1);
        final ControlServerData data = new ControlServerData();
        // The callable blocks on the latch, so the first fetch stays running until the test
        // releases it.
        loadWrapper(Observable.fromCallable(() -> {
            running.await();
            return data;
        }));
        // a fresh manager, not one whose fetch an earlier test's main screen left running
        java.lang.reflect.Field instance = AdControlServerManager.class.getDeclaredField("sAdControlServerManager");
        instance.setAccessible(true);
        instance.set(null, null);
        // Starts the first fetch, which stays blocked on the latch.
        AdControlServerManager.getInstance().startCacheSplashCSData();
        final List<ControlServerData> answered = new ArrayList<>();
        // This second request arrives while the first fetch is still running.
        AdControlServerManager.getInstance().startCacheData(java.util.Arrays.asList(AdsConstant.TYPE_INTERSTITIAL_0), new AdControlServerManager.OnLoadCSCall() {
            public void OnLoadCSSuccess(ControlServerData loaded) { answered.add(loaded); }
            public void OnLoadCSFail() { }
        });
        // Releasing the latch lets the blocked fetch finish with the data object.
        running.countDown();
        waitFor(() -> !answered.isEmpty());
        // Exactly one success, carrying the data the first fetch returned.
        assertEquals(java.util.Collections.singletonList(data), answered);
    }
}
