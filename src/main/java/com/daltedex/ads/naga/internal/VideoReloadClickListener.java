/*
 * Reloads the browser activity's WebView on click, but routes each click through ClickTraceAspect
 * first. onClick packs the listener, view and a join point into a closure and passes it to
 * aroundClick. The reload in onClick_aroundBody0 happens only when that closure's run is invoked.
 * The static initializer prepares ajc$tjp_0 once, before any click can occur.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.naga.browser.VideoBrowserActivity;
import com.hunting.matrix_callershow.StringDecoder;

public class VideoReloadClickListener implements View.OnClickListener{

    private static org.aspectj.lang.a_2.a_3 ajc$tjp_0 = null;

    public final VideoBrowserActivity activity;

    static {
        ajc$preClinit();
    }

    public VideoReloadClickListener(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        org.aspectj.a.b.b factory = new org.aspectj.a.b.b(StringDecoder.decode(""), VideoReloadClickListener.class);
        ajc$tjp_0 = factory.a(StringDecoder.decode(""), factory.a(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
    }

    static final void onClick_aroundBody0(VideoReloadClickListener videoReloadClickListener, View view
            , org.aspectj.lang.a_2 joinPoint) {
        // Uses the activity's public webView field, so it must be set before the button can be
        // clicked.
        videoReloadClickListener.activity.webView.reload();
    }

    @Override
    public void onClick(View view) {
        org.aspectj.lang.a_2 joinPoint = org.aspectj.a.b.b.a(ajc$tjp_0, this, this, view);
        ClickTraceAspect aspectOf = ClickTraceAspect.aspectOf();
        Object[] args = {this, view, joinPoint};
        aspectOf.aroundClick(new VideoReloadClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
