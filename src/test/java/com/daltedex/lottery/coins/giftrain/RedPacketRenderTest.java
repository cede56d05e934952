/*
 * Checks on one red packet that opening it returns its prize once, that one step moves it down by
 * its speed, and that an opened packet no longer answers a touch.
 */
package com.daltedex.lottery.coins.giftrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RedPacketRenderTest {
    @Test
    public void aTouchedPacketOpensOnceAndFalls() {
        RedPacketInfo info = new RedPacketInfo("coin_0", RedPacketRes.NORMAL_COIN_TYPE, 5);
        RedPacketRender render = new RedPacketRender(RuntimeEnvironment.getApplication().getResources(), Arrays.asList(info));
        // Index 0 is the only packet; opening it returns the packet carrying the given prize, and
        // a second open returns null.
        RedPacket packet = render.openBoom(0);
        assertSame(info, packet.getPrizeInfo());
        assertNull(render.openBoom(0));
        float y = packet.y;
        // For one step of (1, 0), y must grow by exactly the packet's speed.
        render.step(1, 0);
        assertEquals(y + packet.speed, packet.y, 0.01);
        // A point one pixel inside the packet returns -1, meaning no packet is hit once it has
        // been opened.
        assertEquals(-1, render.getClickPosition((int) packet.x + 1, (int) packet.y + 1));
    }
}
