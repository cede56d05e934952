// Stand-in for Tencent GDT's (ad SDK, not served) ad activity; it is never started here, as no ad is served.
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
