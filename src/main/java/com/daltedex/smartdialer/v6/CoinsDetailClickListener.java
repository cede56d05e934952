/*
 * Click listener for the coins summary area that opens the coin history screen. Each click goes
 * through ClickTraceAspect. onClick builds a join point from a static part that the class
 * initializer prepares once. It packs the listener, view and join point into a
 * CoinsDetailClickClosure and hands that to the aspect. When the closure runs, handleClick does
 * the real work using the owning fragment's cached coin info.
 */
package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.coins.CoinsHistoryActivity;
import com.daltedex.lottery.manager.CoinTaskManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CoinsDetailClickListener implements View.OnClickListener {

    final TPDProfitFragment tpdProfitFragment;

    CoinsDetailClickListener(TPDProfitFragment profitFragment) {
        tpdProfitFragment = profitFragment;
    }

    // Woven click handler: the tracing aspect runs around the actual click logic in handleClick.
    @Override
    public void onClick(View view) {

        JoinPoint linkClosure = Factory.makeJP(ajc$tjp_0, this, this, view);
        // The state array order (listener, view, join point) must match the indices that
        // CoinsDetailClickClosure.run reads back.
        ClickTraceAspect.aspectOf().aroundClick( new CoinsDetailClickClosure(new Object[]{this, view, linkClosure}).linkClosureAndJoinPoint(69648));
    }


    private static JoinPoint.StaticPart ajc$tjp_0;

    private static void ajc$preClinit() {
        Factory factory = new Factory("TPDProfitFragment.java", CoinsDetailClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.v6.CoinsDetailClickListener", "android.view.View", "view", "", "void"), 296);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Does nothing until the fragment has loaded coin info; otherwise passes the total coin count
     * and whether any task is left as extras to the history screen.
     */
    final static void handleClick(CoinsDetailClickListener coinsDetailClickListener,  View view , JoinPoint joinPoint) {
        if (coinsDetailClickListener.tpdProfitFragment.mCoinsInfo != null) {
            Intent intent = new Intent(coinsDetailClickListener.tpdProfitFragment.getActivity(), CoinsHistoryActivity.class);
            intent.putExtra("total_coins", coinsDetailClickListener.tpdProfitFragment.mCoinsInfo.getTotal_coin_num());
            intent.putExtra("task_enable", CoinTaskManager.isHasTaskLeft(coinsDetailClickListener.tpdProfitFragment.mCoinsInfo));
            coinsDetailClickListener.tpdProfitFragment.getActivity().startActivity(intent);
        }
    }

}
