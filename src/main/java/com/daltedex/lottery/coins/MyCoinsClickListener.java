/*
 * Opens the coin history from CoinsFragment when its my-coins entry is clicked. onClick wraps the
 * listener, the view and a join point in MyCoinsClickListener$AjcClosure1 and passes it to
 * ClickTraceAspect.aroundClick; the closure's run then calls onClick_aroundBody0. The static join
 * part is set up once, in the static initializer.
 */
package com.daltedex.lottery.coins;

import android.content.Intent;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.manager.CoinTaskManager;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class MyCoinsClickListener implements View.OnClickListener
{
    private static JoinPoint.StaticPart ajc$tjp_0;
    final CoinsFragment fragment;
    
    static {
        ajc$preClinit();
    }
    
    MyCoinsClickListener(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory(StringDecoder.decode(""), MyCoinsClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 270);
        } catch (NumberFormatException e) {
        }
    }
    
    static final void onClick_aroundBody0(final MyCoinsClickListener listener, final View view, final JoinPoint joinPoint) {
        // Before the fragment has its coin info the click does nothing. Otherwise
        // CoinsHistoryActivity starts with two extras taken from that coin info at click time: the
        // total coin count and whether CoinTaskManager finds any task left.
        if (listener.fragment.mCoinsInfo != null) {
            final Intent intent = new Intent(listener.fragment.getActivity(), CoinsHistoryActivity.class);
            intent.putExtra(StringDecoder.decode(""), listener.fragment.mCoinsInfo.getTotal_coin_num());
            intent.putExtra(StringDecoder.decode(""), CoinTaskManager.isHasTaskLeft(listener.fragment.mCoinsInfo));
            listener.fragment.getActivity().startActivity(intent);
        }
    }
    
    @Override
    public void onClick(final View view) {
        // The slot order must match the casts in MyCoinsClickListener$AjcClosure1.run: listener,
        // view, join point.
        final Object[] args = { this, view, Factory.makeJP(MyCoinsClickListener.ajc$tjp_0, this, this, view) };
        ClickTraceAspect.aspectOf().aroundClick(new MyCoinsClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
