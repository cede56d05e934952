/*
 * An AspectJ around closure for FeedbackClickListener's click. It unpacks the listener, view and
 * join point and runs onClick_aroundBody0.
 */
package com.daltedex.lottery.coins;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class FeedbackClickListener$AjcClosure1 extends AroundClosure
{
    public FeedbackClickListener$AjcClosure1(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        // Index order must match the array built in FeedbackClickListener.onClick.
        final Object[] state = this.state;
        final FeedbackClickListener listener = (FeedbackClickListener)state[0];
        final View view = (View)state[1];
        final JoinPoint joinPoint = (JoinPoint)state[2];
        FeedbackClickListener.onClick_aroundBody0(listener, view, joinPoint);
        return null;
    }
}
