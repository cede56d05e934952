/*
 * Holds one back click's listener, view and join point so that
 * BrowserBackClickListener.onClickBody can be run later through run.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BrowserBackClickListenerClosure
        extends AroundClosure {


    public BrowserBackClickListenerClosure(Object[] state) {
        super(state);
    }


    @Override
    public Object run(Object[] args) {
        // run ignores its args and casts the stored state by the index order set in onClick; it
        // always returns null.
        Object[] state = this.state;
        BrowserBackClickListener.onClickBody((BrowserBackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
