/*
 * Click listener that closes its owning AdFrameLayout, with the work routed through AspectJ around
 * advice. onClick packs itself, the view and a join point into a closure and hands it to
 * ClickTraceAspect.aroundClick, which may proceed into onClickBody through that closure. The
 * static join-point part is built once, when the class loads.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ClickHandler implements View.OnClickListener {
  public final AdFrameLayout layout;

  public ClickHandler(AdFrameLayout l) {
    layout = l;
  }

  @Override
  public void onClick(View v) {
    ClickHandler$AjcClosure1 ajc$aroundClosure = new ClickHandler$AjcClosure1(
            new Object[]{this, v, Factory.makeJP(
                    ajc$tjp_0, this, this, v
            )}
    );
    ClickTraceAspect.aspectOf().aroundClick(ajc$aroundClosure.linkClosureAndJoinPoint(69648));
  }

  static final void onClickBody(final ClickHandler clickHandler, View v, JoinPoint joinPoint) {
    // This goes through triggerClose, so the click does nothing when the layout has no close
    // listener set.
    AdFrameLayout.triggerClose(clickHandler.layout);
  }

  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  private static void initJoinPoints() {
    Factory factory = new Factory(StringDecoder.decode(""), ClickHandler.class);
    // The hidden modifiers string is no hex number, so the signature may not parse; the
    // click then runs without its static join part.
    try {
        ajc$tjp_0 = factory.makeSJP(
                StringDecoder.decode("")
                ,
                factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                        , "",
                        StringDecoder.decode("")),
                0
        );
    } catch (NumberFormatException e) {
    }
  }

  static {
    // This runs once at class initialization, before any onClick can build a join point from
    // ajc$tjp_0.
    initJoinPoints();
  }
}
