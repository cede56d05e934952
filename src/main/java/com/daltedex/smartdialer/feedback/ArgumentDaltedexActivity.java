/*
 * Shows a static suggestion screen reached from settings. On each creation it records a stat
 * counter of 1, inflates the layout through SkinManager and wires the secondary function bar's
 * back button to onBackPressed. The back click is not run directly: onClick builds an AspectJ join
 * point and passes ClickTraceAspect's aroundClick a closure, and the closure's run unpacks its
 * state array and calls onClickImpl.
 */
package com.daltedex.smartdialer.feedback;

import android.os.Bundle;
import android.view.View;

import com.daltedex.dialer.base.attached.SkinManager;
import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.dialer.base.ui.FuncBarSecondaryView;
import com.hunting.matrix_callershow.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.AroundClosure;

public class ArgumentDaltedexActivity extends TPBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // There is no check of savedInstanceState, so a re-created activity records the event
        // again.
        StatRecorder.record("path_matrix_callershow_settings", "key_suggestion_click", 1);

        setContentView(SkinManager.getInst().inflate(this, R.layout.scr_argument_daltedex));

        // These ids come from the com.daltedex.lottery R class, not the app's R. If the inflated
        // layout lacks them, findViewById returns null and the next line throws.
        FuncBarSecondaryView secondaryView = findViewById(com.daltedex.lottery.R.id.funcbar_secondary);
        secondaryView.findViewById(com.daltedex.lottery.R.id.funcbar_back).setOnClickListener(new BackClickListener(this));
    }

    static class BackClickListener implements View.OnClickListener {
        /**
         * Shared by every instance and set once by the static initializer, so it is ready before
         * any onClick builds a join point from it.
         */
        private static JoinPoint.StaticPart joinPointStatic;
        final ArgumentDaltedexActivity activity;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("ArgumentDaltedexActivity.java", BackClickListener.class);
            joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feedback.ArgumentDaltedexActivity$BackClickListener", "android.view.View", "v", "", "void"), 26);
        }

        BackClickListener(ArgumentDaltedexActivity activity) {
            this.activity = activity;
        }

        /**
         * Static so the closure can call it with the unpacked state. The join point is carried
         * along but not read here.
         */
        static final void onClickImpl(BackClickListener listener, View view, JoinPoint joinPoint) {
            listener.activity.onBackPressed();
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
            // The array order (listener, view, join point) must match the casts in
            // BackClickListener$AjcClosure1.run.
            ClickTraceAspect.aspectOf().aroundClick(new BackClickListener$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        }
    }

    public static class BackClickListener$AjcClosure1 extends AroundClosure {
        public BackClickListener$AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // Index 0 is the listener, 1 the clicked view and 2 the join point, as packed in
            // onClick.
            Object[] state = this.state;
            BackClickListener.onClickImpl((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
