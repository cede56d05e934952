package com.daltedex.permission.views;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.utils.callershow.IntentManger;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WindowGuideManager$1 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   final WindowGuideManager owner;

   static {
      ajc$preClinit();
   }

   WindowGuideManager$1(WindowGuideManager manager) {
      this.owner = manager;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory(StringDecoder.decode(""), WindowGuideManager$1.class);
      // The hidden modifiers string is no hex number, so the signature may not parse; the
      // click then runs without its static join part.
      try {
          ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 61);
      } catch (NumberFormatException e) {
      }
   }

   static final void onClick_aroundBody0(WindowGuideManager$1 listener, View view, JoinPoint joinPoint) {
      listener.owner.hide();
      listener.owner.goGuildPage();
      StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), IntentManger.getInstance().getCurrentPermission());
   }

   @Override
   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
      Object[] args = {this, view, joinPoint};
      aspect.aroundClick(new WindowGuideManager$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
   }
}
