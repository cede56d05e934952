/*
 * Lays a transparent TextureView over an activity, lets a RedPacketRender draw the falling packets
 * on it, and turns taps into opened packets. launchGiftRainRocket starts everything and refuses
 * while a rain is running or when the list is empty. The renderer's state callbacks drive the rest
 * on the UI thread: onRun shows the view and calls startRain, and onHalt reports the opened prizes
 * and tears everything down. endGiftRain only asks the renderer to finish, so cleanup still waits
 * for onHalt.
 */
package com.daltedex.lottery.coins.giftrain

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

class RedPacketViewHelper(
        private val mActivity: WeakReference<Activity>) {

    var mGiftRainView: TextureView? = null
    private var mRedPacketRender: RedPacketRender? = null
    /**
     * Set at launch and cleared only in onHalt when the view is removed; until then it blocks a
     * second launch.
     */
    var isIsGiftRaining: Boolean = false
        private set
    /**
     * Prize infos of packets opened during the current rain, in tap order; endRain receives this
     * same instance, and the next launch clears it.
     */
    private val clickedRedPacket: ArrayList<RedPacketInfo> = ArrayList()

    private var mGiftRainListener: GiftRainListener? = null

    interface GiftRainListener {
        fun startLaunch()
        fun startRain()
        fun endRain(openedRedPacket: List<RedPacketInfo>)
        fun onRedPackOpen(redPacket: RedPacket)
    }

    /**
     * 发射红包雨
     * @param viewGroup 红包雨视图添加到的ViewGroup，为null时添加到decorView
     * @return 正在下红包雨或列表为空时返回false
     */
    fun launchGiftRainRocket(redPacketInfos: List<RedPacketInfo>,
                             giftRainListener: GiftRainListener,
                             viewGroup: ViewGroup?,
                             param: GiftRainViewParam): Boolean {
        if (isIsGiftRaining || redPacketInfos.isEmpty()) return false
        isIsGiftRaining = true
        mGiftRainListener = giftRainListener
        mGiftRainListener?.startLaunch()
        clickedRedPacket.clear()
        giftRain(redPacketInfos, viewGroup, param)
        return true
    }

    /**
     * 打开指定红包
     */
    private fun openBoom(pos: Int) {
        // Only a non-null packet from the renderer is recorded and reported.
        mRedPacketRender?.openBoom(pos)?.let {
            clickedRedPacket.add(it.prizeInfo)
            mGiftRainListener?.onRedPackOpen(it)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun giftRain(redPacketInfos: List<RedPacketInfo>, viewGroup: ViewGroup?, param: GiftRainViewParam) {
        mActivity.get()?.also { activity ->
            mGiftRainView = TextureView(activity).apply {
                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // rawX and rawY are screen coordinates, and subtracting the offsets gives
                        // positions relative to where the view sits; for example, rawX 500 with
                        // xOffset 20 becomes 480. A missing renderer yields -1, which means no
                        // hit.
                        val clickPosition = mRedPacketRender?.getClickPosition(
                                event.rawX.toInt() - param.xOffset, event.rawY.toInt() - param.yOffset) ?: -1
                        if (clickPosition >= 0) {
                            openBoom(clickPosition)
                            return@setOnTouchListener true
                        }
                        // Declining a down event that misses every packet lets that gesture go to
                        // the views underneath.
                        return@setOnTouchListener false
                    } else {
                        return@setOnTouchListener true
                    }
                }
                isOpaque = false
            }
            (viewGroup ?: activity.window.decorView as ViewGroup).addView(mGiftRainView)

            mRedPacketRender = RedPacketRender(activity.resources, redPacketInfos).apply {
                setOnStateChangeListener(object : RedPacketRender.OnStateChangeListener {
                    override fun onRun() {
                        if (mGiftRainView == null || activity.isFinishing) return
                        activity.runOnUiThread {
                            mGiftRainView!!.visibility = View.VISIBLE
                            mGiftRainListener!!.startRain()
                        }
                    }

                    override fun onHalt() {
                        if (activity.isFinishing) return
                        activity.runOnUiThread {
                            mGiftRainListener?.endRain(clickedRedPacket)
                            mGiftRainView?.also {
                                it.visibility = View.GONE
                                it.surfaceTextureListener = null
                                (viewGroup ?: activity.window.decorView as ViewGroup).removeView(it)
                                mGiftRainView = null
                                mRedPacketRender = null
                                isIsGiftRaining = false
                            }
                        }
                    }
                })
            }

            // The renderer receives this view's surface texture callbacks, so it draws onto this
            // view.
            mGiftRainView?.surfaceTextureListener = mRedPacketRender
            mRedPacketRender?.start()
        }
    }

    fun endGiftRain() {
        mRedPacketRender?.requiredFinish()
    }
}
