/*
 * A padded TextView that setItemData fills with the item's title.
 */
package com.daltedex.ots.lockscreen;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mobads.nativecpu.IBasicCPUData;

/**
 * One content item of the lock-screen content list: its title.
 */
public class NativeCPUView extends TextView {
    public NativeCPUView(Context context) {
        super(context);
        // 12 dp in pixels: at density 2 the padding is 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setItemData(IBasicCPUData data) {
        setText(data.getTitle());
    }
}
