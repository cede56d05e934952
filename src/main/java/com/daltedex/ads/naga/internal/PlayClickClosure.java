/*
 * Lets AspectJ around advice run a volume click: state holds listener, view and join point in that
 * order, and run passes them to RewardVolumeClickListener.onClickAroundBody.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayClickClosure extends AroundClosure {
    public PlayClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        RewardVolumeClickListener.onClickAroundBody((RewardVolumeClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
