/*
 * Holds one packet's prize key, type and amount; the helper collects these for opened packets and
 * returns them when the rain ends.
 */
package com.daltedex.lottery.coins.giftrain

import com.hunting.matrix_callershow.StringDecoder

data class RedPacketInfo(val prizeKey: String, val prizeType: String, val prize: Int) {
    override fun toString(): String {
        return StringDecoder.decode("") + prizeKey + StringDecoder.decode("") + prizeType +
                StringDecoder.decode("") + prize + StringDecoder.decode("")
    }
}
