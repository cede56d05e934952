/*
 * Shows a two-button dialog telling the user their session was kicked off, with a re-login button
 * and a cancel button. start() builds the launching intent, and onCreate() builds the TDialog and
 * attaches one listener per button, each holding the activity. Each listener's onClick builds an
 * AspectJ join point and hands a closure to ClickTraceAspect's around advice. The closure's run()
 * calls the static onClick_aroundBody0, which holds the real action. Re-login calls
 * AccountUtil.login and finishes. Cancel dismisses the dialog, opens the startup intent unless
 * TPDTabActivity is on top, and then finishes.
 */
package com.daltedex.smartdialer.bibiproxy;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.dialer.base.ui.TDialog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.hunting.matrix_callershow.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.AroundClosure;

public class KickOffDialogActivity extends TPBaseActivity {

    /**
     * Source tag that the re-login path passes to AccountUtil.login.
     */
    private static final String LOGIN_FROM_SLIDE_BIBI = "slide_bibi";
    /**
     * Package-private so CancelClickListener can reach and dismiss it; it stays null until
     * onCreate runs.
     */
    TDialog tDialog;

    public static void start(Context context) {
        TLog.e("NEW_LOGIN", "KickOffDialogActivity start in");
        Intent intent = new Intent(context, KickOffDialogActivity.class);
        // Only a context that is neither an Activity nor a Service, such as an application
        // context, gets FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no title and uses the kick_off string as its message; button labels and
        // listeners are all set before it is shown.
        tDialog = TDialog.getDefaultDialog(this, 2,
                null, getResources().getString(R.string.kick_off));
        tDialog.setNegativeBtnText(getString(R.string.cancel));
        tDialog.setPositiveBtnText(getString(R.string.re_login));

        tDialog.setOnPositiveBtnClickListener(new ReLoginClickListener(this));

        tDialog.setOnNegativeBtnClickListener(new CancelClickListener(this));
        tDialog.show();
    }

    /**
     * Keeps the activity so the click body can start login with it as context and then finish it.
     */
    static class ReLoginClickListener implements View.OnClickListener {
    	/**
    	 * Built once in the static initializer and reused for every click's join point.
    	 */
    	private static JoinPoint.StaticPart ajc$tjp_0 = null;

    	static {
    		ajc$preClinit();
    	}

    	final KickOffDialogActivity activity;

    	/**
    	 * Describes the intercepted method as public void onClick(View v) on this listener class;
    	 * makeJP pairs it with each click's target and argument.
    	 */
    	private static void ajc$preClinit() {
    		Factory factory = new Factory("KickOffDialogActivity.java", ReLoginClickListener.class);
    		ajc$tjp_0 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.bibiproxy.KickOffDialogActivity$ReLoginClickListener", "android.view.View",
    						"v", "", "void"), 47);
    	}

    	ReLoginClickListener(KickOffDialogActivity activity) {
    		this.activity = activity;
    	}

    	/**
    	 * Holds the real re-login action. The activity is finished after login starts, so the
    	 * kick-off screen is removed from the back stack.
    	 */
    	static final void onClick_aroundBody0(ReLoginClickListener listener, View v, JoinPoint joinPoint) {
    		AccountUtil.login(listener.activity, LOGIN_FROM_SLIDE_BIBI);
    		listener.activity.finish();
    	}

    	// The click body runs through the tracking aspect's around advice.
    	@Override
    	public void onClick(View v) {
    		// Every click goes through ClickTraceAspect; the body runs only when the advice proceeds.
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
    		// The closure's state array is ordered {listener, view, joinPoint}, and run() casts
    		// the elements in exactly that order.
    		ClickTraceAspect.aspectOf().aroundClick((new ReLoginClickListener$AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648));
    	}
    }

    /**
     * The advice invokes run() when it proceeds; run() ignores its args parameter and reads the
     * state stored at construction.
     */
    public static class ReLoginClickListener$AjcClosure1 extends AroundClosure {
    	@Override
    	public Object run(Object[] args) {
    		Object[] state = this.state;
    		ReLoginClickListener.onClick_aroundBody0((ReLoginClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    		// Returns null because the wrapped onClick returns void.
    		return null;
    	}

    	public ReLoginClickListener$AjcClosure1(Object[] args) {
    		super(args);
    	}
    }

    /**
     * Cancel handler; it leaves the user on a main screen instead of an empty task.
     */
    static class CancelClickListener implements View.OnClickListener {
    	private static JoinPoint.StaticPart ajc$tjp_0 = null;

    	static {
    		ajc$preClinit();
    	}

    	final KickOffDialogActivity activity;

    	private static void ajc$preClinit() {
    		Factory factory = new Factory("KickOffDialogActivity.java", CancelClickListener.class);
    		ajc$tjp_0 = factory.makeSJP("method-execution",
    				factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.bibiproxy.KickOffDialogActivity$CancelClickListener", "android.view.View",
    						"v", "", "void"), 56);
    	}

    	CancelClickListener(KickOffDialogActivity activity) {
    		this.activity = activity;
    	}

    	static final void onClick_aroundBody0(CancelClickListener listener, View v, JoinPoint joinPoint) {
    		// Dismisses only a dialog that exists and is still showing, before the activity goes
    		// away.
    		if (listener.activity.tDialog != null && listener.activity.tDialog.isShowing()) {
    			listener.activity.tDialog.dismiss();
    		}

    		// Compares TPDTabActivity's canonical class name with the top activity's name,
    		// ignoring case. If the tab screen is already on top, nothing is launched; otherwise
    		// the clear-top startup intent is opened first.
    		if(!TPDTabActivity.class.getCanonicalName().equalsIgnoreCase(PackageUtil.getTopActivity(listener.activity))) {
    			Intent intent = IntentUtil.getStartupIntentClearTop(listener.activity);
    			listener.activity.startActivity(intent);
    		}

    		// Runs on both branches, so cancel always closes this activity.
    		listener.activity.finish();
    	}

    	// The click body runs through the tracking aspect's around advice.
    	@Override
    	public void onClick(View v) {
    		// Every click goes through ClickTraceAspect; the body runs only when the advice proceeds.
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
    		ClickTraceAspect.aspectOf().aroundClick((new CancelClickListener$AjcClosure1(new Object[]{this, v, joinPoint})).linkClosureAndJoinPoint(69648));
    	}
    }

    /**
     * Same pattern as the re-login closure: it unpacks {listener, view, joinPoint} and calls the
     * cancel body.
     */
    public static class CancelClickListener$AjcClosure1 extends AroundClosure {
    	@Override
    	public Object run(Object[] args) {
    		Object[] state = this.state;
    		CancelClickListener.onClick_aroundBody0((CancelClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    		return null;
    	}

    	public CancelClickListener$AjcClosure1(Object[] args) {
    		super(args);
    	}
    }
}
