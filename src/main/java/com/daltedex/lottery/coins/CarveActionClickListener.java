/*
 * Handles taps on the carve-up action button of CoinsFragment. onClick wraps the tap in a join
 * point and closure and hands it to ClickTraceAspect, which runs onClick_aroundBody0. That method
 * reads the button's Integer tag. Tag 0 opens CarveActivity for a result, or shows a toast when
 * the state bean says the activity is off. Tag 2 claims the last period's coins through
 * CarveManager, with CarveCoinsCallback handling the reply.
 */
package com.daltedex.lottery.coins;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.base.tplog.TLog;
import com.daltedex.lottery.coins.carveup.CarveActivity;
import com.daltedex.lottery.coins.carveup.CarveManager;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class CarveActionClickListener implements View.OnClickListener
{
    /**
     * Static join point part shared by every click; ajc$preClinit fills it once when the class
     * loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final CoinsFragment fragment;
    
    static {
        ajc$preClinit();
    }
    
    CarveActionClickListener(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory(StringDecoder.decode(""), CarveActionClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 349);
        } catch (NumberFormatException e) {
        }
    }
    
    static final void onClick_aroundBody0(final CarveActionClickListener listener, final View view, final JoinPoint joinPoint) {
        // While the coin system is not activated, the tap is logged and ignored.
        if (!CoinEffectiveManager.isCoinSystemActivate()) {
            TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // The tag must be an Integer, because a null tag fails when it is unboxed. Values other
        // than 0 and 2 do nothing.
        switch ((Integer)listener.fragment.mImgCarveAction.getTag()) {
            case 0: {
                final Map<String, Object> map = new HashMap<>();
                // A null state bean does not block the tap; it goes on to the carve page.
                if (listener.fragment.mCurBean != null && !listener.fragment.mCurBean.show_activity) {
                    Toast.makeText(listener.fragment.getActivity(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
                    return;
                }
                map.put(StringDecoder.decode(""), StringDecoder.decode(""));
                LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), map);
                final Intent intent = new Intent(listener.fragment.getActivity(), CarveActivity.class);
                intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                // The fragment gets CarveActivity's result back under CARVE_PAGE_REQUEST_CODE.
                listener.fragment.startActivityForResult(intent, CoinsFragment.CARVE_PAGE_REQUEST_CODE);
                break;
            }
            case 2: {
                // mCurBean must be set whenever the tag is 2, since it is read here without a null
                // check.
                final String last_period = listener.fragment.mCurBean.last_period;
                final int last_coins = listener.fragment.mCurBean.last_coins;
                // The period and coins are copied now, so the finish page shows the values from
                // the moment of the tap.
                CarveManager.getInstance().getCarveCoins(new CarveCoinsCallback(listener, last_period, last_coins));
                break;
            }
        }
    }
    
    @Override
    public void onClick(final View view) {
        // Packs the listener, view and join point in the order that the closure's run method
        // unpacks.
        final Object[] args = { this, view, Factory.makeJP(CarveActionClickListener.ajc$tjp_0, this, this, view) };
        // The aspect runs the closure, and through it onClick_aroundBody0.
        ClickTraceAspect.aspectOf().aroundClick(new CarveActionClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
