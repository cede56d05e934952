package com.daltedex.permission.vivo;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VivoGuildActivity$AjcClosure1 extends AroundClosure {
   public VivoGuildActivity$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      VivoGuildActivity activity = (VivoGuildActivity) closureState[0];
      View view = (View) closureState[1];
      JoinPoint joinPoint = (JoinPoint) closureState[2];
      VivoGuildActivity.onClick_aroundBody0(activity, view, joinPoint);
      return null;
   }
}
