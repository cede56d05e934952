/*
 * Implementations report presses through the given listener and swap both buttons' backgrounds for
 * the resource ids passed.
 */
package com.daltedex.module_callershow.incomingcall.wedget;

/** The answer and hang-up buttons of an incoming-call window, in one of the DIY modes. */
public interface IIcomingCallView {
    void setActionListener(IWidgetClickListener listener);

    void changeButtonBg(int answerResId, int hangUpResId);
}
