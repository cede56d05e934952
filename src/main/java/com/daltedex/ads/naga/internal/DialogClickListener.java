/*
 * Handles a confirm-dialog click by routing it through ClickTraceAspect. onClick builds a join
 * point and a DialogClickClosure holding this listener, the view and that join point, and the
 * aspect's aroundClick decides when the closure's run calls onClickAroundBody. That body dismisses
 * the dialog and then invokes its confirm listener, if one is set. The static initializer prepares
 * the join point's static part before any click happens.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DialogClickListener implements View.OnClickListener
{

    public final ConfirmDialog dialog;

    public DialogClickListener(ConfirmDialog dialog)
    {
        this.dialog = dialog;
    }

    static final void onClickAroundBody(final DialogClickListener object, final View v, JoinPoint joinPoint)
    {
        // Dismissing first means the confirm callback runs with the dialog already closed.
        object.dialog.dismiss();
        if (object.dialog.listener != null) {
            object.dialog.listener.onConfirm();
        }
    }

    @Override
    public void onClick(View v)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] args = new Object[]{this, v, joinPoint};
        // The order of this state array must match the casts in DialogClickClosure.run.
        aspect.aroundClick(new DialogClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void ajc$preClinit()
    {
        Factory factory = new Factory(StringDecoder.decode(""), DialogClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    static {
        ajc$preClinit();
    }
}
