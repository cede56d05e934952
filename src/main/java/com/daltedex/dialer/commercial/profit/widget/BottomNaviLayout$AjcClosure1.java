/*
 * Closure for the AspectJ around-advice on BottomNaviLayout.onClick: run unpacks the {layout,
 * view, joinPoint} array built in onClick and calls the original click body.
 */
package com.daltedex.dialer.commercial.profit.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomNaviLayout$AjcClosure1 extends AroundClosure
{
    public BottomNaviLayout$AjcClosure1(final Object[] state) {
        super(state);
    }

    public Object run(final Object[] array) {
        final Object[] state = this.state;
        BottomNaviLayout.onClick_aroundBody0((BottomNaviLayout)state[0], (View)state[1], (JoinPoint)state[2]);
        // onClick returns void, so there is no value to pass back.
        return null;
    }
}
