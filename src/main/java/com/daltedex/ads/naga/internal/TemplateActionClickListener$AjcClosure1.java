/*
 * Proceed target for the template listener: run disregards its args, casts the three stored state
 * slots to listener, view and join point, invokes onClick_aroundBody0, and yields null.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TemplateActionClickListener$AjcClosure1 extends AroundClosure {

    public TemplateActionClickListener$AjcClosure1(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        TemplateActionClickListener.onClick_aroundBody0((TemplateActionClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
