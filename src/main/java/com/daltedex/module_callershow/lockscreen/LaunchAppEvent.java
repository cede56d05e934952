/*
 * A deprecated event that wraps one ShowItem. The public constructor and setter supply the item,
 * while the private no-argument constructor leaves it null. toString joins a decoded prefix with
 * the item's own string form.
 */
package com.daltedex.module_callershow.lockscreen;

import com.daltedex.module_callershow.model.ShowItem;
import com.hunting.matrix_callershow.StringDecoder;

@Deprecated
public class LaunchAppEvent {
    private ShowItem mShowItem;

    public ShowItem getShowItem() {
        return mShowItem;
    }

    public void setShowItem(ShowItem showItem) {
        this.mShowItem = showItem;
    }

    public LaunchAppEvent(ShowItem mShowItem) {
        this.mShowItem = mShowItem;
    }

    private LaunchAppEvent() {

    }

    @Override
    public String toString() {
        return StringDecoder.decode("") +
                mShowItem +
                "";
    }
}
