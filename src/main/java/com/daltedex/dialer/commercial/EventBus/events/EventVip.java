/*
 * Carries the VIP flag in one event object, with optional details attached afterwards.
 */
package com.daltedex.dialer.commercial.EventBus.events;

import com.daltedex.dialer.commercial.vip.model.VipInfoBean;

/**
 * Posted when the user's VIP state is known.
 */
public class EventVip {
    /**
     * The isVip value that marks a VIP user.
     */
    public static final int VIP_USER = 1;

    public final int isVip;
    public VipInfoBean.ResultBean vipInfo;

    public EventVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * Returns this, so the event can be built and posted in one expression.
     */
    public EventVip setVipInfo(VipInfoBean.ResultBean info) {
        vipInfo = info;
        return this;
    }
}
