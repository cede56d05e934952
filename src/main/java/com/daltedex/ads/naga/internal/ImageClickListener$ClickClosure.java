/*
 * AspectJ around-closure for image clicks. run takes the listener, view and join point from its
 * state array, in the order onClick packed them, calls the real click body, and always returns
 * null.
 */
package com.daltedex.ads.naga.internal;

public class ImageClickListener$ClickClosure extends org.aspectj.runtime.internal.AroundClosure {
  public ImageClickListener$ClickClosure(Object[] arg0) {
    super(arg0);
  }
  
  @Override
  public java.lang.Object run(Object[] obj) {
    Object[] paramVarArgs = this.state;
    com.daltedex.ads.naga.internal.ImageClickListener.onClickAroundBody0((ImageClickListener) paramVarArgs[0], (android.view.View) paramVarArgs[1], (org.aspectj.lang.JoinPoint) paramVarArgs[2]);
    return null;
  }
}
