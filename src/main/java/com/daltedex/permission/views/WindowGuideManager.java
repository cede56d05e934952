/*
 * Shows and removes one guide view in a floating window, and when its button is clicked, removes
 * the view and starts a permission guide activity taken from IntentManger. The singleton holds the
 * inflated view, a shown flag and a broadcast receiver. show registers the receiver on the
 * application context and adds the view through WindowUtils, and hide removes the view and
 * unregisters the receiver. init must run before show, because show inflates with mContext and
 * registers on sAppContext. Clicks pass through ClickTraceAspect as an around-advice closure
 * before the hide, the launch and the stat recording run.
 */
package com.daltedex.permission.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.permission.R;
import com.daltedex.permission.WindowUtils;
import com.daltedex.permission.utils.callershow.IntentManger;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 显示/关闭悬浮窗引导
 */
public class WindowGuideManager {

    /**
     * While the window is shown, a broadcast with this action makes sHomeReceiver close it.
     */
    public static final String ACTION_CLOSE_FLOAT_WINDOW = StringDecoder.decode("");
    private static final String TAG = WindowGuideManager.class.getName();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static WindowGuideManager sInstance;
    private Context mContext;
    private Context sAppContext;
    private View sFloatView;
    /**
     * Set to true only after WindowUtils accepts the view; both hide and the receiver depend on
     * it.
     */
    private boolean sShown = false;

    private WindowGuideManager() {
    }

    public static WindowGuideManager getInstance() {
        if (sInstance == null) {
            synchronized (WindowGuideManager.class) {
                if (sInstance == null) {
                    sInstance = new WindowGuideManager();
                }
            }
        }

        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        sAppContext = mContext.getApplicationContext();
    }

    /**
     * Clears the singleton, so the next getInstance call builds a new instance that needs init
     * again.
     */
    public void deinit() {
        hide();

        sInstance = null;
    }

    public void show() {
        // The view and its click listener are created once and reused across show calls until a
        // successful hide clears sFloatView.
        if (sFloatView == null) {
            sFloatView = LayoutInflater.from(mContext).inflate(R.layout.permission_guide_float_window, null);
            sFloatView.findViewById(R.id.button).setOnClickListener(new GuideButtonClickListener(this));
        }

        IntentFilter homeFilter = new IntentFilter(StringDecoder.decode(""));
        homeFilter.addAction(ACTION_CLOSE_FLOAT_WINDOW);
        homeFilter.addAction(StringDecoder.decode(""));
        // Registered on each call, before the view is added; hide unregisters it.
        sAppContext.registerReceiver(sHomeReceiver, homeFilter);

        try {
            WindowUtils.showAccessibilityPopupWindow(mContext, sFloatView);
            sShown = true;
        } catch (Exception e) {
            TLog.e(TAG, StringDecoder.decode("") + e.toString());
            TLog.printStackTrace(e);
        }
    }

    public void hide() {
        // Both guards return before unregistering, so hide does nothing unless a show succeeded.
        if (sFloatView == null) {
            TLog.w(TAG, StringDecoder.decode(""));
            return;
        }

        if (!sShown) {
            TLog.w(TAG, StringDecoder.decode(""));
            return;
        }

        try {
            WindowUtils.hideAccessibilityPopupWindow(sFloatView);
            // Cleared only when removal succeeds, so after a failed removal the old view is kept
            // for the next show.
            sFloatView = null;
        } catch (Exception e) {
            TLog.e(TAG, StringDecoder.decode("") + e.toString());
            TLog.printStackTrace(e);
        }

        sShown = false;

        // Runs even if removing the view threw, since that exception is caught above.
        sAppContext.unregisterReceiver(sHomeReceiver);
    }

    private BroadcastReceiver sHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents whose action matches one of three decoded names are handled, and the
            // match only chooses which message is logged before hiding.
            if (intent != null && (StringDecoder.decode("").equals(intent.getAction())
                    || StringDecoder.decode("").equals(intent.getAction())
                    || TextUtils.equals(StringDecoder.decode(""), intent.getAction()))) {

                if (StringDecoder.decode("").equals(intent.getAction())) {
                    TLog.i(TAG, StringDecoder.decode(""));
                } else {
                    TLog.i(TAG, StringDecoder.decode(""));
                }

                // Checked first because hide would otherwise only log a warning and return.
                if (sShown) {
                    hide();
                }
            }
        }
    };

    /**
     * Launches using the intent and context stored in IntentManger; a null intent skips the
     * launch, and startActivity failures are only printed.
     */
    final void goGuildPage() {
        Intent intent = IntentManger.getInstance().getPermissionGuideIntent();
        Context context = IntentManger.getInstance().getContext();
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the manager whose hide and goGuildPage run when the button is clicked.
     */
    static class GuideButtonClickListener implements View.OnClickListener {
       private static JoinPoint.StaticPart ajc$tjp_0 = null;
       final WindowGuideManager owner;

       static {
          ajc$preClinit();
       }

       GuideButtonClickListener(WindowGuideManager manager) {
          this.owner = manager;
       }

       private static void ajc$preClinit() {
          Factory factory = new Factory(StringDecoder.decode(""), GuideButtonClickListener.class);
          // The hidden modifiers string is no hex number, so the signature may not parse; the
          // click then runs without its static join part.
          try {
              ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 61);
          } catch (NumberFormatException e) {
          }
       }

       /**
        * hide runs first, so the view is removed and the receiver unregistered before the guide
        * activity starts; the stat is then recorded with IntentManger's current permission.
        */
       static final void onClick_aroundBody0(GuideButtonClickListener listener, View view, JoinPoint joinPoint) {
          listener.owner.hide();
          listener.owner.goGuildPage();
          StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), IntentManger.getInstance().getCurrentPermission());
       }

       @Override
       public void onClick(View view) {
          // The join point wraps this listener and the clicked view, and
          // ClickTraceAspect.aroundClick decides when the closure, and with it
          // onClick_aroundBody0, runs.
          JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
          ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
          Object[] args = {this, view, joinPoint};
          aspect.aroundClick(new GuideButtonClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
       }
    }

    /**
     * run reads its state array in the order onClick built it: listener, view, then join point;
     * changing one order without the other breaks the casts.
     */
    public static class GuideButtonClickListener$AjcClosure1 extends AroundClosure {
       public GuideButtonClickListener$AjcClosure1(Object[] args) {
          super(args);
       }

       public Object run(Object[] args) {
          Object[] closureState = this.state;
          GuideButtonClickListener listener = (GuideButtonClickListener)closureState[0];
          View view = (View)closureState[1];
          JoinPoint joinPoint = (JoinPoint)closureState[2];
          GuideButtonClickListener.onClick_aroundBody0(listener, view, joinPoint);
          return null;
       }
    }
}
