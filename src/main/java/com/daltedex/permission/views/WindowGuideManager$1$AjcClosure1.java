package com.daltedex.permission.views;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WindowGuideManager$1$AjcClosure1 extends AroundClosure {
   public WindowGuideManager$1$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      WindowGuideManager$1 listener = (WindowGuideManager$1)closureState[0];
      View view = (View)closureState[1];
      JoinPoint joinPoint = (JoinPoint)closureState[2];
      WindowGuideManager$1.onClick_aroundBody0(listener, view, joinPoint);
      return null;
   }
}
