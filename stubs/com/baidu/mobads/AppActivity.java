// Stand-in for Baidu's ad SDK (not served) landing-page activity; it is never started here, as no ad is served.
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {
}
