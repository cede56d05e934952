// Stand-in for the naga ad SDK's (the maker's ad client, out of the build) landing-page activity; it is never started here, as no ad is served.
package com.daltedex.ads.naga.browser;

import android.app.Activity;

public class BrowserActivity extends Activity {
}
