/*
 * Carries one rain click into RedRainClickListener.onClick_aroundBody0: run ignores its argument
 * array and unpacks the state given at construction, the listener at slot 0, the view at 1 and the
 * join point at 2, and always returns null.
 */
package com.daltedex.lottery.coins;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class RedRainClickListener$AjcClosure1 extends AroundClosure
{
    public RedRainClickListener$AjcClosure1(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        final RedRainClickListener listener = (RedRainClickListener)state[0];
        final View view = (View)state[1];
        final JoinPoint joinPoint = (JoinPoint)state[2];
        RedRainClickListener.onClick_aroundBody0(listener, view, joinPoint);
        return null;
    }
}
