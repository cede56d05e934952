package com.daltedex.module_callershow.widget;

import android.content.Context;

/**
 * The incoming-call window of a gravity-ball show: the caller and the DIY buttons as in the other themes,
 * over the show's video where it has one.
 */
public class IncomingGravityBallCallWidget2 extends IncomingTransparentThemeCallWidget2 {

    public IncomingGravityBallCallWidget2(Context context) {
        super(context);
    }
}
