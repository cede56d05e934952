/*
 * Shows the lottery's rules in a 300 dp wide dialog with two ways out, the close icon and the OK
 * button. Each button gets its own listener class holding the dialog; its onClick builds a join
 * point, wraps the listener, the view and the join point in the matching closure and hands it to
 * ClickTraceAspect.aroundClick, and the closure's run calls handleClick. The close icon only
 * dismisses, while OK also records a stat first. Each listener builds its static join part once,
 * in its static initializer.
 */
package com.daltedex.lottery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.R;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The lottery's rules.
 */
public class LotteryTitleDialog extends CustomDialog {
    public LotteryTitleDialog(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_lottery_title, null), 300);
        findViewById(R.id.iv_close).setOnClickListener(new CloseIconClickListener(this));
        findViewById(R.id.tv_ok).setOnClickListener(new OkButtonClickListener(this));
    }

    static class CloseIconClickListener implements View.OnClickListener {
        /**
         * Order matters: this = null runs before the static block below, which then sets the
         * value; with the two swapped, null would overwrite the part built there.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final LotteryTitleDialog dialog;

        static {
            ajc$preClinit();
        }

        CloseIconClickListener(LotteryTitleDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * The view and join point are not read; the dialog held since construction is dismissed.
         */
        static final void handleClick(CloseIconClickListener listener, View view, JoinPoint joinPoint) {
            listener.dialog.dismiss();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory(StringDecoder.decode(""), CloseIconClickListener.class);
            // The hidden modifiers string is no hex number, so the signature may not parse; the
            // click then runs without its static join part.
            try {
                ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 29);
            } catch (NumberFormatException e) {
            }
        }

        @Override
        public void onClick(View view) {
            // Built on each click from the shared static part, with this listener as both this and
            // target and the view as the argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
            // The slot order must match the casts in CloseIconClickListener$AjcClosure1.run:
            // listener, view, join point.
            Object[] state = new Object[]{this, view, joinPoint};
            aspect.aroundClick(new CloseIconClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        }
    }

    /**
     * Bridges aroundClick to CloseIconClickListener.handleClick: run ignores its argument array,
     * uses the state given at construction and always returns null.
     */
    public static class CloseIconClickListener$AjcClosure1 extends AroundClosure {

        public CloseIconClickListener$AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            CloseIconClickListener.handleClick((CloseIconClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    static class OkButtonClickListener implements View.OnClickListener {
        /**
         * Same null-then-set order as in CloseIconClickListener, for the same reason.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        final LotteryTitleDialog dialog;

        static {
            ajc$preClinit();
        }

        OkButtonClickListener(LotteryTitleDialog dialog) {
            this.dialog = dialog;
        }

        static final void handleClick(OkButtonClickListener listener, View view, JoinPoint joinPoint) {
            // The stat is recorded with the value 1 before dismissing; its key is decoded again on
            // every click.
            LotteryStatRecorder.record(StringDecoder.decode(""),
                    Integer.valueOf(1));
            listener.dialog.dismiss();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory(StringDecoder.decode(""), OkButtonClickListener.class);
            // The hidden modifiers string is no hex number, so the signature may not parse; the
            // click then runs without its static join part.
            try {
                ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 37);
            } catch (NumberFormatException e) {
            }
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
            // The slot order must match the casts in OkButtonClickListener$AjcClosure1.run:
            // listener, view, join point.
            Object[] state = new Object[]{this, view, joinPoint};
            aspect.aroundClick(new OkButtonClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        }
    }

    /**
     * Bridges aroundClick to OkButtonClickListener.handleClick: run ignores its argument array,
     * uses the state given at construction and always returns null.
     */
    public static class OkButtonClickListener$AjcClosure1 extends AroundClosure {

        public OkButtonClickListener$AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            OkButtonClickListener.handleClick((OkButtonClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
