/*
 * The callback that delivers a loaded VIP result to the code that asked for it.
 */
package com.daltedex.dialer.commercial.vip.interfaces;

import com.daltedex.dialer.commercial.vip.model.VipInfoBean;

public interface OnQueryVipInfo {
    void onLoadVipInfo(VipInfoBean.ResultBean resultBean);
}
