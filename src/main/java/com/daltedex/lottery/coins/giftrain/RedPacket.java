/*
 * Holds one packet's state for RedPacketRender: step moves y and advances boomFrame,
 * getClickPosition and draw read x, y and isOpened, and openBoom sets boomFrame to 0.
 */
package com.daltedex.lottery.coins.giftrain;

/**
 * One falling red packet of the rain: its prize, where it is and whether it was opened.
 */
public class RedPacket {
    private final RedPacketInfo prizeInfo;
    final int coverRes;
    float x;
    float y;
    /** Pixels per second. */
    final float speed;
    /** Frames of the opening animation shown so far; -1 while closed. */
    int boomFrame = -1;

    RedPacket(RedPacketInfo prizeInfo, int coverRes, float x, float y, float speed) {
        this.prizeInfo = prizeInfo;
        this.coverRes = coverRes;
        this.x = x;
        this.y = y;
        this.speed = speed;
    }

    public RedPacketInfo getPrizeInfo() {
        return prizeInfo;
    }

    boolean isOpened() {
        // Once openBoom sets boomFrame to 0, step only increases it, so an opened packet stays
        // opened.
        return boomFrame >= 0;
    }
}
