/*
 * Carries a dialog click through an AspectJ around advice. The state array holds the listener, the
 * dialog, the boxed button index and the join point, and run unpacks them in that order into the
 * listener's click body.
 */
package com.daltedex.ads.naga.internal;

import android.content.DialogInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DownloadDialogClickListener$OnClickClosure extends AroundClosure {
    public DownloadDialogClickListener$OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DownloadDialogClickListener.onClickBody((DownloadDialogClickListener) state[0],
                (DialogInterface) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
