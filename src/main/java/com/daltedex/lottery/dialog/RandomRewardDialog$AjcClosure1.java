/*
 * Carries the dialog, the clicked view and the join point through ClickTraceAspect.aroundClick;
 * run unpacks them by position and calls RandomRewardDialog.onClick_aroundBody0, ignoring its args
 * parameter.
 */
package com.daltedex.lottery.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RandomRewardDialog$AjcClosure1
  extends AroundClosure
{
  public RandomRewardDialog$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    RandomRewardDialog.onClick_aroundBody0((RandomRewardDialog)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
