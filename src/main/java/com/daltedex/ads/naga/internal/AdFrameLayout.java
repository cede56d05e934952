/*
 * Frame layout that passes clicks on bound views to its close listener. bindClickListener attaches
 * a ClickHandler, whose click body calls triggerClose, and triggerClose calls listener.onClose
 * only when a listener is set.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public class AdFrameLayout extends FrameLayout {
  public Context context;
  public AdData2 adView;
  public int mode;
  public CloseListener listener;

  public AdFrameLayout(@NonNull Context context) {
    super(context);
    this.context = context;
  }

  public final void bindClickListener(View view) {
    view.setOnClickListener(new ClickHandler(this));
  }

  public static void triggerClose(AdFrameLayout layout) {
    if (layout.listener != null) {
      layout.listener.onClose();
    }
  }
}
