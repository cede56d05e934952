package com.daltedex.ots.install;

import android.view.View;

public class PopupInstallActivity$2$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure
{
  public PopupInstallActivity$2$AjcClosure1(Object[] state)
  {
    super(state);
  }

  /**
   * Unpacks the state array in the order onClick builds it: listener, view, join point.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The casts depend on that order, so both sides must change together.
    PopupInstallActivity$2.onClick_aroundBody0((PopupInstallActivity$2)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
    return null;
  }
}
