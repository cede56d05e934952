package com.daltedex.ots.install;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class PopupInstallActivity$2
  implements View.OnClickListener
{
  /**
   * Built in the static block, so it exists before any onClick passes it on.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  final PopupInstallActivity activity;

  static
  {
    ajc$preClinit();
  }

  // Join point of onClick for the click tracer aspect
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("PopupInstallActivity.java", PopupInstallActivity$2.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.ots.install.PopupInstallActivity$2", "android.view.View", "v", "", "void"), 125);
  }

  PopupInstallActivity$2(PopupInstallActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The real click behaviour: record the clean stat, then ask the presenter for an ad.
   */
  static final void onClick_aroundBody0(PopupInstallActivity$2 listener, View view, JoinPoint joinPoint)
  {
    StatRecorder.record("path_matrix_scene", "key_install_clean_click", listener.activity.isInstall + "");
    // mRewardAdPresenter is set in onCreate, before any click can arrive; the result comes back
    // through renderAd.
    listener.activity.mRewardAdPresenter.fetchIfNeeded();
  }

  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    // The clean action runs only when the tracer runs this closure.
    com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf().aroundClick(new PopupInstallActivity$2$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
