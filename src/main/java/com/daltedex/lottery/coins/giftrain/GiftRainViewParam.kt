/*
 * Holds the x and y pixel offsets subtracted from raw touch coordinates before packets are
 * hit-tested.
 */
package com.daltedex.lottery.coins.giftrain

import com.hunting.matrix_callershow.StringDecoder

data class GiftRainViewParam(val yOffset: Int, val xOffset: Int) {
    override fun toString(): String {
        return StringDecoder.decode("") + yOffset + StringDecoder.decode("") + xOffset + StringDecoder.decode("")
    }
}
