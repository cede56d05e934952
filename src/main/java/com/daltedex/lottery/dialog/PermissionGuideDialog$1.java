package com.daltedex.lottery.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PermissionGuideDialog$1
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0;
  final PermissionGuideDialog dialog;
  final String preDesc;
  
  static
  {
    ajc$preClinit();
  }
  
  PermissionGuideDialog$1(PermissionGuideDialog dialog, String preDesc)
  {
    this.dialog = dialog;
    this.preDesc = preDesc;
  }
  
  private static void ajc$preClinit()
  {
    Factory factory = new Factory(StringDecoder.decode(""), PermissionGuideDialog$1.class);
    // The hidden modifiers string is no hex number, so the signature may not parse; the
    // click then runs without its static join part.
    try {
        ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 49);
    } catch (NumberFormatException e) {
    }
  }
  
  static final void onClick_aroundBody0(PermissionGuideDialog$1 listener, View view, JoinPoint joinPoint)
  {
    listener.dialog.onPositiveClick();
    listener.dialog.dismiss();
    Map<String, Object> info = new HashMap<>();
    info.put(StringDecoder.decode(""), listener.preDesc);
    LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), info);
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    ClickTraceAspect.aspectOf().aroundClick(new PermissionGuideDialog$1$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
