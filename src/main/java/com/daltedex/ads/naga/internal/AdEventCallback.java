/*
 * Adapts ad action events to the AdDialog it wraps. Completion and errors both dismiss the dialog
 * through AdDialog.reportDismiss, and close requests start its close animation. Impressions are
 * reported under event code 117 with ad parameters gathered from the dialog's tracker, and track
 * events are recorded on that same tracker.
 */
package com.daltedex.ads.naga.internal;

import com.daltedex.ads.naga.NagaAds;

public class AdEventCallback implements AdActionListener {
  public final AdDialog ad;

  public AdEventCallback(AdDialog d) {
    ad = d;
  }

  @Override
  public void onReady() {

  }

  @Override
  public void onComplete(String url) {
    AdDialog.reportDismiss(ad);
  }

  @Override
  public void onError(String url) {
    AdDialog.reportDismiss(ad);
  }

  @Override
  public void onImpression() {
    AdEventReporter tracker = AdEventReporter.getInstance();
    AdContainer container = ad.tracker;
    try {
      tracker.reportAdDetail(117, container, NagaUtils.collectAdParams(NagaAds.getContext(), container));
    } catch (Throwable e) {
      String ignored = String.valueOf(e);
    }
  }

  @Override
  public void onCloseRequested() {
    ad.animateClose(true);
  }

  @Override
  public void onTrack(String type, String meta) {
    ad.tracker.record(type, meta);
  }
}
