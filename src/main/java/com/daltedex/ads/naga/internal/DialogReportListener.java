/*
 * Click listener for a ConfirmDialog button that dismisses the dialog and reports the choice. Its
 * onClick goes through ClickTraceAspect around advice before reaching onClickBody. There, when the
 * dialog has a listener, the owning video controller is marked as no longer showing a dialog, and
 * an event with id 113 is sent carrying the ad's parameters as JSON.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;

public class DialogReportListener implements View.OnClickListener {
  public final ConfirmDialog dialog;

  public DialogReportListener(ConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    DialogReportListener$AjcClosure1 ajc$aroundClosure = new DialogReportListener$AjcClosure1(
            new Object[]{this, v, Factory.makeJP(
                    ajc$tjp_0, this, this, v
            )}
    );
    ClickTraceAspect.aspectOf().aroundClick(ajc$aroundClosure.linkClosureAndJoinPoint(69648));
  }

  static final void onClickBody(final DialogReportListener dialogReportListener, View v, JoinPoint joinPoint) {
    // The dialog is dismissed whether or not a listener is set. Only the reporting depends on the
    // listener.
    dialogReportListener.dialog.dismiss();
    ConfirmDialog.ConfirmDialogListener listener = dialogReportListener.dialog.listener;
    if (listener != null) {
      // The listener is cast without a check, so any ConfirmDialogListener other than
      // VideoAdController$DialogCallback throws ClassCastException here.
      VideoAdController$DialogCallback d = (VideoAdController$DialogCallback) listener;
      // The controller's dialog-showing flag is cleared before the event is built.
      d.this$0.setDialogShowing(false);
      // The common ad parameters come from the controller's ad. One fixed key and value pair is
      // added, and the map is serialized to JSON as the event payload.
      HashMap<String, String> commonAdInfo = NagaUtils.buildAdParams(AdData.create(d.this$0.ad, null));
      commonAdInfo.put(StringDecoder.decode(""), StringDecoder.decode(""));
      String infoToStr = JsonUtils.toJson(commonAdInfo).toString();
      NagaUtils.reportEvent(NagaUtils.formatId(113), infoToStr);
    }
  }

  private static JoinPoint.StaticPart ajc$tjp_0 = null;

  private static void initJoinPoints() {
    Factory factory = new Factory(StringDecoder.decode(""), DialogReportListener.class);
    // The hidden modifiers string is no hex number, so the signature may not parse; the
    // click then runs without its static join part.
    try {
        ajc$tjp_0 = factory.makeSJP(
                StringDecoder.decode(""),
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
    initJoinPoints();
  }
}
