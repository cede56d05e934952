package com.daltedex.dialer.base.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.dialer.base.BaseTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {
    @Test
    public void valuesSetAreReadBackAndTheTwoStoresStayApart() {
        BaseTestSupport.initBase();
        PrefUtil.setKey("startup_times", 3);
        PrefUtil.setKey("last_back_time", 42L);
        PrefUtil.setKey("first_launch", true);
        PrefUtil.setKey("activate_type", "old");
        assertEquals(3, PrefUtil.getKeyInt("startup_times", 0));
        assertEquals(42L, PrefUtil.getKeyLong("last_back_time", 0));
        assertTrue(PrefUtil.getKeyBoolean("first_launch", false));
        assertEquals("old", PrefUtil.getKeyString("activate_type", "new"));

        PrefEssentialUtil.setKey("app_status", true);
        assertTrue(PrefEssentialUtil.getKeyBoolean("app_status", false));
        assertFalse(PrefUtil.containsKey("app_status"));
        assertFalse(PrefEssentialUtil.containsKey("startup_times"));

        PrefUtil.deleteKey("startup_times");
        assertEquals(1, PrefUtil.getKeyInt("startup_times", 1));
    }
}
