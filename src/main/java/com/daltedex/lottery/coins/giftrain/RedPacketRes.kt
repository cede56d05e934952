/*
 * Maps a packet type string to its drawables, meaning the burst animation frames and the cover
 * image, and holds the fixed timing values of the rain. The lookups compare the four type
 * constants by value, and a type that matches none of them falls back to the normal look.
 */
package com.daltedex.lottery.coins.giftrain

import com.daltedex.lottery.R
import com.hunting.matrix_callershow.StringDecoder

object RedPacketRes {
    @JvmField
    val NORMAL_COIN_TYPE: String = StringDecoder.decode("")
    @JvmField
    val GOLDEN_COIN_TYPE: String = StringDecoder.decode("")
    @JvmField
    val NORMAL_CASH_TYPE: String = StringDecoder.decode("")
    @JvmField
    val GOLDEN_CASH_TYPE: String = StringDecoder.decode("")

    @JvmField
    val REDPACKET_COIN: String = StringDecoder.decode("")
    @JvmField
    val REDPACKET_CASH: String = StringDecoder.decode("")

    @JvmField
    val GIFT_RAIN_FREE_ENTRY_IC_URL: String = StringDecoder.decode("")

    /**
     * Frames returned for normal coin packets and for any unknown type.
     */
    val BOOM_LIST_NORMAL = intArrayOf(
        R.drawable.img_red_packet_boom_1,
        R.drawable.img_red_packet_boom_2,
        R.drawable.img_red_packet_boom_3,
        R.drawable.img_red_packet_boom_4,
        R.drawable.img_red_packet_boom_5)
    private val BOOM_LIST_GOLD = intArrayOf(
        R.drawable.img_red_packet_boom_gold_1,
        R.drawable.img_red_packet_boom_gold_2,
        R.drawable.img_red_packet_boom_gold_3,
        R.drawable.img_red_packet_boom_gold_4,
        R.drawable.img_red_packet_boom_gold_5)

    private val REDPACK_LIST_NORMAL = intArrayOf(
        R.drawable.ic_redpack_normal1,
        R.drawable.ic_redpack_normal2,
        R.drawable.ic_redpack_normal3,
        R.drawable.ic_redpack_normal4)

    fun getRedPackBoomFrame(type: String): IntArray {
        return when (type) {
            NORMAL_COIN_TYPE -> BOOM_LIST_NORMAL
            // All three non-normal types share the gold frames, and unknown types get the normal
            // ones.
            GOLDEN_COIN_TYPE, NORMAL_CASH_TYPE, GOLDEN_CASH_TYPE -> BOOM_LIST_GOLD
            else -> BOOM_LIST_NORMAL
        }
    }

    fun getRedPackCover(type: String): Int {
        return when (type) {
            // Each call picks one of the four normal covers at random, so normal packets vary; an
            // unknown type instead gets the single ic_redpack_normal image, not one from this
            // list.
            NORMAL_COIN_TYPE -> REDPACK_LIST_NORMAL.random()
            GOLDEN_COIN_TYPE, NORMAL_CASH_TYPE, GOLDEN_CASH_TYPE -> R.drawable.ic_redpack_gold
            else -> R.drawable.ic_redpack_normal
        }
    }

    fun getGiftRainSpeedAmplifierPerSec(): Float {
        return 0.13f
    }

    /**
     * 倒计时时间
     */
    const val GIFT_RAIN_COUNT_DOWN_TIME = 3L

    /**
     * 红包雨持续时间
     */
    const val GIFT_RAIN_PLAY_TIME = 10L
}
