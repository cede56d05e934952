/*
 * AspectJ around-closure that keeps the listener, the clicked view and the join point in its state
 * array, and on run calls the dislike click body with them; it always returns null.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DislikeClickListener$AjcClosure1 extends AroundClosure {

    public DislikeClickListener$AjcClosure1(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        DislikeClickListener.onClick_aroundBody0((DislikeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
