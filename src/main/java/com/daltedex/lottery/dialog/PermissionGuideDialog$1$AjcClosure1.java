package com.daltedex.lottery.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionGuideDialog$1$AjcClosure1
  extends AroundClosure
{
  public PermissionGuideDialog$1$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    PermissionGuideDialog$1.onClick_aroundBody0((PermissionGuideDialog$1)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
