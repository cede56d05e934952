/*
 * Handles a click on the guess-song entry of CoinsFragment. onClick packs the listener, the view
 * and a join point into GuessSongClickListener$AjcClosure1 and hands it to
 * ClickTraceAspect.aroundClick; the body, onClick_aroundBody0, is reached only through that
 * closure. The body opens the guess-song page while the fragment's isGuessSongActive flag is set,
 * and otherwise shows a toast on the fragment's activity. The static join part is built once, in
 * the static initializer, before the first click.
 */
package com.daltedex.lottery.coins;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.ActsEnter;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class GuessSongClickListener implements View.OnClickListener
{
    /**
     * One static description of the click method, shared by every instance; it stays null when the
     * signature fails to parse.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final CoinsFragment fragment;
    
    static {
        ajc$preClinit();
    }
    
    GuessSongClickListener(final CoinsFragment fragment) {
        this.fragment = fragment;
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory(StringDecoder.decode(""), GuessSongClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 248);
        } catch (NumberFormatException e) {
        }
    }
    
    /**
     * The join point argument is not read. The flag is read at click time, so the fragment can
     * change it after this listener is attached.
     */
    static final void onClick_aroundBody0(final GuessSongClickListener listener, final View view, final JoinPoint joinPoint) {
        if (listener.fragment.isGuessSongActive) {
            ActsEnter.openGuessSongPage();
        }
        else {
            ToastUtil.showMessage(listener.fragment.getActivity(), StringDecoder.decode(""));
        }
    }
    
    @Override
    public void onClick(final View view) {
        // Nothing here calls the body directly; it runs only through the closure passed to
        // aroundClick.
        final Object[] args = { this, view, Factory.makeJP(GuessSongClickListener.ajc$tjp_0, this, this, view) };
        ClickTraceAspect.aspectOf().aroundClick(new GuessSongClickListener$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
