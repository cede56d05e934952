/*
 * Click listener for a RewardAdView that opens the ad's click URL, with the work routed through
 * AspectJ around advice. onClick packs itself, the view and a join point into a closure for
 * ClickTraceAspect.aroundClick, which may proceed into onClickBody. The static join-point part is
 * set up once, at class load.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ClickListener implements View.OnClickListener {
  public final RewardAdView owner;

  public ClickListener(RewardAdView owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final View v) {
    ClickListener$AjcClosure1 ajc$aroundClosure = new ClickListener$AjcClosure1(
            new Object[]{this, v, Factory.makeJP(
                    ajc$tjp_0, this, this, v
            )}
    );
    ClickTraceAspect.aspectOf().aroundClick(ajc$aroundClosure.linkClosureAndJoinPoint(69648));
  }

  static final void onClickBody(final ClickListener clickListener, View v, JoinPoint joinPoint) {
    RewardAdView view = clickListener.owner;
    // The click URL is read from the ad returned by RewardAdView.getAd, so that ad and its info
    // must be non-null when a click arrives.
    view.handleClick(RewardAdView.getAd(view).info.clickUrl, StringDecoder.decode(""));
  }

  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  private static void initJoinPoints() {
    Factory factory = new Factory(StringDecoder.decode(""), ClickListener.class);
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
    // This runs once when the class initializes, so ajc$tjp_0 is settled before the first click
    // builds a join point.
    initJoinPoints();
  }
}
