/*
 * Tests the in-call service with calls built by reflection, and gives other tests shared helpers
 * for module set-up, fake calls and the windows the window manager holds. Every request a fake
 * call makes to telecom goes to a proxy that logs the method name in sTelecom. A test can
 * therefore check that a tap in the show window asked for a disconnect. setUp empties that log and
 * nulls the two managers' static sInst fields, so each test gets fresh managers instead of ones a
 * previous test left behind in the same process.
 */
package com.daltedex.module_callershow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.Phone;
import android.view.View;
import android.view.WindowManager;

import com.android.internal.telecom.IInCallAdapter;
import com.daltedex.lottery.LotteryTestSupport;
import com.daltedex.module_callershow.CallerEntryTest;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.CallActivity;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowThemeManager;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.widget.IncomingTransparentThemeCallWidget2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallerShowIncallServiceTest {
    /** What the calls ask of the system's telecom, by method name. */
    static final List<String> sTelecom = new ArrayList<>();

    /** The coins module as at start-up, then the caller-show module as CallerEntryTest sets it up. */
    public static void initCallerEntry() {
        LotteryTestSupport.init();
        CallerEntryTest.init();
    }

    /** A call the system hands the in-call service, in the given state, from the given number. */
    public static Call call(String id, int state, String number) {
        // The proxy stands in for the system's telecom binder: it records each method name and
        // returns null, so no request leaves the test.
        IInCallAdapter telecom = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    sTelecom.add(method.getName());
                    return null;
                });
        // Call's constructor is not public, so it is called by reflection with no Phone, the given
        // id, an InCallAdapter wrapping the proxy, the state and the remaining arguments as they
        // stand.
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, null), ClassParameter.from(String.class, id),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(telecom)),
                ClassParameter.from(int.class, state), ClassParameter.from(String.class, "test"),
                ClassParameter.from(int.class, 35));
        // The number becomes a tel: URI through Uri.fromParts, for example "10086" gives
        // tel:10086; the child and conferenceable id lists are set to empty lists instead of being
        // left unset.
        ParcelableCall details = new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setChildCallIds(new ArrayList<>()).setConferenceableCallIds(new ArrayList<>())
                .createParcelableCall();
        // The shadow replaces the call's details, so getDetails on the returned call gives the id,
        // state and handle built above.
        org.robolectric.Shadows.shadowOf(call).setDetails(Call.Details.createFromParcelableCall(details));
        return call;
    }

    /**
     * Lists the views the shadow window manager currently holds, which grows on addView and
     * shrinks on removeView; an empty list means no floating show window is up.
     */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Before
    public void setUp() {
        sTelecom.clear();
        initCallerEntry();
        // Resetting these by reflection makes the next access build new managers, so calls and
        // windows from an earlier test cannot leak into this one.
        ReflectionHelpers.setStaticField(DefaultCallManager.class, "sInst", null);
        ReflectionHelpers.setStaticField(IncomingCallManager.class, "sInst", null);
    }

    @Test
    public void aRingingCallShowsTheSetShowsWindowAndHangingUpThereEndsTheCallAndRemovesIt() {
        ShowItem show = new ShowItem();
        show.setShowId(7);
        show.setTitle("rain");
        show.setCatId(CallerShowThemeManager.CAT_ID_TRANSPARENT);
        CallerShowUtil.setCurrentShow(show);
        CallerShowIncallService service = Robolectric.buildService(CallerShowIncallService.class).create().get();

        // A ringing call with a show set must start CallActivity and add exactly one window, the
        // transparent-theme widget chosen by CAT_ID_TRANSPARENT.
        service.onCallAdded(call("c1", Call.STATE_RINGING, "10086"));

        assertEquals(CallActivity.class.getName(), org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, windows().size());
        View window = windows().get(0);
        assertTrue(window instanceof IncomingTransparentThemeCallWidget2);
        // The left button inside the diy_type_1 layout is the hang-up: the log must then hold
        // exactly one request, disconnectCall, and the window must be gone.
        window.findViewById(R.id.diy_type_1).findViewById(R.id.img_left_btn).performClick();
        assertEquals("[disconnectCall]", sTelecom.toString());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void aCallerHangingUpRemovesTheWindowAndNoShowSetMeansNoWindow() {
        CallerShowIncallService service = Robolectric.buildService(CallerShowIncallService.class).create().get();
        Call call = call("c2", Call.STATE_RINGING, "10010");
        // No show has been made current in this test, and the empty window list confirms that a
        // ringing call then adds nothing.
        service.onCallAdded(call);
        assertTrue(windows().isEmpty());

        ShowItem show = new ShowItem();
        show.setShowId(8);
        show.setTitle("sea");
        show.setCatId(CallerShowThemeManager.CAT_ID_TRANSPARENT);
        CallerShowUtil.setCurrentShow(show);
        Call second = call("c3", Call.STATE_RINGING, "10011");
        service.onCallAdded(second);
        assertFalse(windows().isEmpty());
        // triggerStateChanged makes the shadow report DISCONNECTED to the call's callbacks, as if
        // the caller hung up, and that alone must remove the window.
        org.robolectric.Shadows.shadowOf(second).triggerStateChanged(Call.STATE_DISCONNECTED);
        assertTrue(windows().isEmpty());
    }
}
