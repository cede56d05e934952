// Stand-in for Baidu's content-unit SDK (not served) item type; no item is ever served here.
package com.baidu.mobads.nativecpu;

import android.view.View;

public interface IBasicCPUData {
    String getType();

    String getTitle();

    void onImpression(View view);

    void handleClick(View view);
}
