/*
 * Sends a Weibo image share through SinaWeiboClient and checks that its listener hears exactly one
 * failure. The share only records the start of a ShareSDKStub activity. The test builds that
 * activity from the recorded intent and runs the main looper so that the share runs and reports
 * back.
 */
package com.daltedex.smartdialer.sns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboClientTest {
    @Test
    public void aWeiboShareRunsInTheStubPageAndReportsItsFailureBack() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Records each callback by name, in order, so that one string check covers both which
        // callbacks ran and how often.
        final List<String> results = new ArrayList<>();
        SinaWeiboClient.shareImageByUrl(from, "hello", null, false, new IShareListener() {
            @Override
            public void onComplete() {
                results.add("complete");
            }

            @Override
            public void onFail() {
                results.add("fail");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        // Nothing runs until this recorded ShareSDKStub start is built into an activity.
        Intent stub = shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(ShareSDKStub.class, stub).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // One failure and nothing else is expected, because every Platform.share here ends in
        // onError.
        assertEquals("[fail]", results.toString());
    }
}
