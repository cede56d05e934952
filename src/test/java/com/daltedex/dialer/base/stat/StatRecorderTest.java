/*
 * Checks that StatRecorder writes records, with their path and the usage type given to initialize,
 * to the usage_records file. It also checks that a true third initialize argument keeps a record
 * out of the file. Records are read back through BaseTestSupport.usageRecords.
 */
package com.daltedex.dialer.base.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.dialer.base.BaseTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatRecorderTest {
    @Before
    public void setUp() {
        BaseTestSupport.initBase();
    }

    @Test
    public void recordsKeepTheEventsUnderTheUsageType() throws Exception {
        StatRecorder.initialize("usage_main", new UsageAssist(), false);
        Map<String, Object> map = new HashMap<>();
        map.put("k", "v");
        StatRecorder.record("path_a", map);
        StatRecorder.recordActive("path_b", new HashMap<>());
        // realTimeSend runs before the file is read. The checks then match JSON fragments for both
        // paths and the type, not whole lines.
        StatRecorder.realTimeSend();
        String records = BaseTestSupport.usageRecords();
        assertTrue(records.contains("\"path\":\"path_a\""));
        assertTrue(records.contains("\"type\":\"usage_main\""));
        assertTrue(records.contains("\"path\":\"path_b\""));
    }

    @Test
    public void googleChannelRecordsNothing() throws Exception {
        // With the third argument true, recordEvent must leave no path_c in the file. A file that
        // was never written reads as empty and passes too.
        StatRecorder.initialize("usage_main", new UsageAssist(), true);
        StatRecorder.recordEvent("path_c", "event");
        assertEquals(-1, BaseTestSupport.usageRecords().indexOf("path_c"));
    }
}
