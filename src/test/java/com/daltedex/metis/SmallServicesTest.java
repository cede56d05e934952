/*
 * Covers two small services. The first records the state of an ad that is exposed, clicked and
 * destroyed, and reports it through the assist given to Metis. The second calls an HMS API with no
 * HMS service present and expects a not-connected answer. Both tests collect their results in
 * fields the callbacks write to.
 */
package com.daltedex.metis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.daltedex.lamech.hmswrap.agent.common.ApiClientMgr;
import com.daltedex.lamech.hmswrap.agent.push.DeleteTokenApi;
import com.daltedex.lamech.hmswrap.agent.push.handler.DeleteTokenHandler;
import com.daltedex.metis.quality.domestic.SingleTuAdStateRecord;
import com.daltedex.metis.quality.model.AdRequestStateMessage;
import com.daltedex.metis.quality.model.MetisAdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmallServicesTest {
    /**
     * Each report the assist receives, in the order received.
     */
    private final List<Map<String, Object>> mRecords = new ArrayList<>();
    /**
     * Stays 0 until the handler answers, which the polling loop takes as no answer yet.
     */
    private int mResult;

    @Test
    public void adStatesAreReportedThroughMetisOnDestroy() {
        // Each report's class name is checked as soon as it arrives, so any report of another kind
        // fails the test.
        Metis.getInstance().init(RuntimeEnvironment.getApplication(), "Launcher", new AbsMetisAssist() {
            @Override
            public void onStatisticRecord(String category, String className, Map<String, Object> map) {
                assertEquals("AD_STATES_EVENT", className);
                mRecords.add(map);
            }

            @Override
            public String getServerAddress() {
                return "";
            }
        });
        final AdRequestStateMessage request = new AdRequestStateMessage();
        request.placementId = "p1";
        request.requestAdTime = 1_000_000;
        // The elapsed-time field comes from the clock Robolectric controls, while the wall times
        // are fixed 500 apart.
        request.requestAdElapsedTime = SystemClock.elapsedRealtime();
        request.filledAdTime = 1_000_500;
        MetisAdModel ad = new MetisAdModel() {
            // The ad's hash code 7 is what the report must carry as its uuid.
            public int getAdHashCode() { return 7; }
            public AdRequestStateMessage getRequestMsg() { return request; }
        };
        SingleTuAdStateRecord record = new SingleTuAdStateRecord(3);
        record.onExpose(new View(RuntimeEnvironment.getApplication()), ad);
        record.onClicked(null, ad);
        // Destroying must send a single report that counts one click and gives "destory" as its
        // reason.
        record.onDestory(3);
        assertEquals(1, mRecords.size());
        assertEquals(7, mRecords.get(0).get("ad_uuid"));
        assertEquals(1, mRecords.get(0).get("ad_click_num"));
        assertEquals("destory", mRecords.get(0).get("ad_record_reason"));
        assertEquals(1, mRecords.get(0).get("process_name"));
    }

    @Test
    public void hmsCallsAnswerNotConnectedWithoutTheHmsService() throws Exception {
        new DeleteTokenApi().deleteToken("token", new DeleteTokenHandler() {
            @Override
            public void onResult(int rst) {
                mResult = rst;
            }
        });
        // Polls up to 500 rounds of 20 ms, idling the main looper each time so that a result
        // posted there reaches the handler.
        for (int i = 0; i < 500 && mResult == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ApiClientMgr.RESULT_NOT_CONNECTED, mResult);
    }
}
