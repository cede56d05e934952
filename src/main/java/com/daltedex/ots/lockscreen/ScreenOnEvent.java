package com.daltedex.ots.lockscreen;

/** Posted on the popups' bus when the screen turns on. */
public class ScreenOnEvent {
}
