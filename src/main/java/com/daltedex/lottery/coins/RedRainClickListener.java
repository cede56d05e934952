/*
 * Starts the red envelope rain from CoinsFragment and records the click. onClick routes through
 * ClickTraceAspect.aroundClick with a RedRainClickListener$AjcClosure1, whose run calls
 * onClick_aroundBody0. One listener can serve both the rain icon and the rain layout; the body
 * tells them apart by view id.
 */
package com.daltedex.lottery.coins;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.R;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class RedRainClickListener implements View.OnClickListener
{
    private static JoinPoint.StaticPart ajc$tjp_0;
    final CoinsFragment fragment;
    
    static {
        ajc$preClinit();
    }
    
    RedRainClickListener(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory(StringDecoder.decode(""), RedRainClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 608);
        } catch (NumberFormatException e) {
        }
    }
    
    static final void onClick_aroundBody0(final RedRainClickListener listener, final View view, final JoinPoint joinPoint) {
        // The stat code follows the clicked view: the icon gives 71003, the layout gives 71001,
        // and any other view gives 0. The layout test runs second, so it decides whenever it
        // matches.
        int iconCode;
        if (view.getId() == R.id.img_redrain_icon) {
            iconCode = 71003;
        }
        else {
            iconCode = 0;
        }
        int clickCode = iconCode;
        if (view.getId() == R.id.layout_red_envelope_rain) {
            clickCode = 71001;
        }
        // The rain starts before the stat event is built, so a failure while recording comes after
        // the rain was already launched.
        GiftRainActivity.startForResult(listener.fragment.getActivity(), CoinsFragment.RED_RAIN_REQUEST_CODE, listener.fragment.mEventSource, 71001);
        // The event carries the fragment's event source, the click code chosen above and the page
        // session.
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(StringDecoder.decode(""), listener.fragment.mEventSource);
        hashMap.put(StringDecoder.decode(""), clickCode);
        hashMap.put(StringDecoder.decode(""), listener.fragment.mPageSession);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), hashMap);
    }
    
    @Override
    public void onClick(final View view) {
        // The slot order must match the casts in RedRainClickListener$AjcClosure1.run: listener,
        // view, join point.
        final Object[] args = { this, view, Factory.makeJP(RedRainClickListener.ajc$tjp_0, this, this, view) };
        ClickTraceAspect.aspectOf().aroundClick(new RedRainClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
