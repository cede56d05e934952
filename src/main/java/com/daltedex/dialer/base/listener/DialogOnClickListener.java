/*
 * Callback set for dialog buttons and data notifications with empty default bodies, so a subclass
 * overrides only the events it needs; Serializable lets an instance pass through
 * serialization-based APIs such as Bundle.putSerializable.
 */
package com.daltedex.dialer.base.listener;

import java.io.Serializable;

public abstract class DialogOnClickListener implements Serializable {

    /**
     * 点击左侧按钮的时候
     */
    public void onLeftClick() {

    }

    /**
     * 点击右侧按钮的时候
     */
    public void onRightClick() {

    }

    public void onMidButtonOneClick() {

    }

    public void onMidButtonTwoClick() {

    }

    public void onMidButtonThreeClick() {

    }

    public void onBottomClick() {

    }


    public void onCloseClick() {

    }


    /**
     * Each notify slot has overloads taking Object, int plus Object, or String plus Object; only
     * the one the caller invokes runs.
     */
    public void onNotifyData(Object data) {

    }

    public void onNotifyDataTwo(Object data) {

    }

    public void onNotifyDataThree(Object data) {

    }

    public void onNotifyDataTwo(int state, Object data) {

    }

    public void onNotifyDataThree(int state, Object data) {

    }

    public void onNotifyData(String extra, Object data) {

    }

    public void onNotifyDataTwo(String extra, Object data) {

    }

    public void onNotifyDataThree(String extra, Object data) {

    }

    public void onNotifyData(int state, Object data) {

    }

    public void onDismiss() {

    }
}
