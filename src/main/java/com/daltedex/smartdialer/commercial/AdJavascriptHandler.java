package com.daltedex.smartdialer.commercial;

import android.os.Handler;

/**
 * The page of a web ad talks to the app through this; the startup ad's screen listens on
 * mStartupHandler while it is in front.
 */
public class AdJavascriptHandler {
    public static Handler mStartupHandler;
}
