/*
 * Adapts the tab-click body to AspectJ's around-closure form: the state array carries the
 * listener, the clicked view and the join point, and run replays onClick_aroundBody0 with them,
 * returning null.
 */
package com.daltedex.smartdialer.v6;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TPDTabActivity$TabClickListener$AjcClosure1 extends AroundClosure {
    public TPDTabActivity$TabClickListener$AjcClosure1(Object[] variableArray) {
        super(variableArray);
    }

    @Override
    public Object run(Object[] variableArray) {
        TPDTabActivity.TabClickListener.onClick_aroundBody0(((TPDTabActivity.TabClickListener) this.state[0]),
                ((View) this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
