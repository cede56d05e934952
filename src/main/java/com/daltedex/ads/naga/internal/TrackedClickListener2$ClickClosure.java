/*
 * AspectJ around-closure for TrackedClickListener2. run takes the listener, view and join point
 * from its state array, in the order onClick packed them, calls the real click body, and returns
 * null.
 */
package com.daltedex.ads.naga.internal;

public class TrackedClickListener2$ClickClosure extends org.aspectj.runtime.internal.AroundClosure {
  public TrackedClickListener2$ClickClosure(Object[] arg0) {
    super(arg0);
  }
  
  @Override
  public java.lang.Object run(Object[] obj) {
    Object[] paramVarArgs = this.state;
    com.daltedex.ads.naga.internal.TrackedClickListener2.onClickAroundBody0((TrackedClickListener2) paramVarArgs[0], (android.view.View) paramVarArgs[1], (org.aspectj.lang.JoinPoint) paramVarArgs[2]);
    return null;
  }
}
