/*
 * Adds an ErrorPageFragment with the light style to a bare FragmentActivity. It checks that a
 * click on the retry view calls the listener's onRetryClick exactly once, counted in mRetries.
 */
package com.daltedex.dialer.base.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.base.baseutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorPageFragmentTest {
    private int mRetries;

    @Test
    public void retryCallsTheListenerBack() {
        BaseTestSupport.initBase();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ErrorPageFragment fragment = ErrorPageFragment.newInstance(ErrorPageFragment.PAGE_STYLE_LIGHT,
                new ErrorPageFragment.ErrorPageListener() {
                    @Override
                    public void onRetryClick() {
                        mRetries++;
                    }

                    @Override
                    public boolean onSettingClick() {
                        return true;
                    }
                });
        // commitNow attaches the fragment synchronously, so getView() on the next line already has
        // a view without idling the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.base_frag_error_retry).performClick();
        assertEquals(1, mRetries);
    }
}
