package com.daltedex.ots.install;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class PopupInstallActivity$1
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
    Factory factory = new Factory("PopupInstallActivity.java", PopupInstallActivity$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.ots.install.PopupInstallActivity$1", "android.view.View", "v", "", "void"), 116);
  }

  PopupInstallActivity$1(PopupInstallActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The real click behaviour: record the close stat, then finish the popup.
   */
  static final void onClick_aroundBody0(PopupInstallActivity$1 listener, View view, JoinPoint joinPoint)
  {
    // The close button is the usual way out, because onBackPressed does not finish the popup.
    StatRecorder.record("path_matrix_scene", "key_install_close", listener.activity.isInstall + "");
    listener.activity.finish();
  }

  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    // The tracer runs onClick_aroundBody0 through the closure, so the popup closes only when the
    // tracer runs that closure.
    com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf().aroundClick(new PopupInstallActivity$1$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
