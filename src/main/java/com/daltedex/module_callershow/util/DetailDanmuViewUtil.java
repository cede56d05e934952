/*
 * Feeds a rolling sequence of scrolling text bubbles into a DanMuView. showDanmu starts a
 * long-lived CountDownTimer, and on every tick it builds an item from the next string in the list
 * and adds it to the view. The timer and index are static and shared, so only one feed runs at a
 * time, and starting a new one first cancels the old one and resets the index through stopDanmu.
 * Bubbles alternate between two background drawables. Tapping a bubble launches a fixed activity,
 * sets a preference flag and records a stat event.
 */
package com.daltedex.module_callershow.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;

import com.norveza.danmuku.DanMuView;
import com.norveza.danmuku.model.DanmakuItem;
import com.norveza.danmuku.callback.DanmakuCallback;
import com.norveza.danmuku.model.util.DimensionUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class DetailDanmuViewUtil {
    /**
     * Tick period in milliseconds, so one new bubble is added each second.
     */
    private static int interval = 1000;
    private static CountDownTimer mTimer;
    /**
     * Counts ticks within the current feed. Its parity picks the background, and its value modulo
     * the list size picks the text.
     */
    private static int danmuIndex = 0;

    public static void showDanmu(final  DanMuView danMuView, final List<String> datas) {
        if (danMuView == null) return;
        if (com.daltedex.lottery.utils.CollectionUtils.isEmpty(datas)){
            return;
        }
        stopDanmu();
        // Long.MAX_VALUE as the total duration means the timer in effect never finishes, so it
        // runs until stopDanmu cancels it.
        mTimer = new CountDownTimer(Long.MAX_VALUE, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (danMuView.getContext() == null) return;
                // Arguments are evaluated left to right, so parity is read before the
                // post-increment. With three strings, ticks 0 to 5 show texts 0,1,2,0,1,2 on
                // backgrounds 0,1,0,1,0,1.
                DanmakuItem danmuItem = createDanmu(danMuView.getContext(), danmuIndex % 2, datas.get(danmuIndex++ % datas.size()));
                danMuView.add(danmuItem);
            }

            @Override
            public void onFinish() {
            }
        };
        mTimer.start();
    }

    /**
     * index is 0 or 1 from the caller and picks the first or the second background drawable.
     */
    private static DanmakuItem createDanmu(final Context context, int index, String title) {
        DanmakuItem danmuItem = new DanmakuItem();
        danmuItem.setDisplayType(DanmakuItem.DISPLAY_TYPE_SCROLL_LEFT);
        danmuItem.setPriority(50);
        danmuItem.marginLeft = DimensionUtil.dpToPx(context, 10);
        danmuItem.textSize = DimensionUtil.spToPx(context, 12);
        danmuItem.textColor = Color.parseColor(StringDecoder.decode(""));
        danmuItem.text = title;
        danmuItem.textBackground = ContextCompat.getDrawable(context, index == 0 ? R.drawable.cs_shape_bg_danmu_ks1 : R.drawable.cs_shape_bg_danmu_ks2);
        danmuItem.textBackgroundPaddingLeft = DimensionUtil.dpToPx(context, 12);
        danmuItem.textBackgroundPaddingTop = DimensionUtil.dpToPx(context, 4);
        danmuItem.textBackgroundPaddingBottom = DimensionUtil.dpToPx(context, 3);
        danmuItem.textBackgroundPaddingRight = DimensionUtil.dpToPx(context, 12);
        danmuItem.setEnableTouch(true);
        danmuItem.setOnClickListener(new DanmakuCallback() {
            @Override
            public void callBack(DanmakuItem danmakuModel) {
                Intent intent = new Intent();
                intent.setClassName(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                // The extra is 3 when the coin system is enabled and 2 otherwise.
                intent.putExtra(StringDecoder.decode(""), CoinEffectiveManager.isCoinSystemEnable()?3:2);
                context.startActivity(intent);
                PrefUtil.setKey(StringDecoder.decode(""), true);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });

        return danmuItem;
    }

    /**
     * Returns a new mutable list of six decoded strings on every call, suitable as the datas
     * argument of showDanmu.
     */
    public static List<String> getDanmus() {
        List<String> list = new ArrayList<>();
        list.add(StringDecoder.decode(""));
        list.add(StringDecoder.decode(""));
        list.add(StringDecoder.decode(""));
        list.add(StringDecoder.decode(""));
        list.add(StringDecoder.decode(""));
        list.add(StringDecoder.decode(""));
        return list;
    }

    public static void stopDanmu(){
        // Resetting the index makes a restarted feed begin with the first string and the first
        // background.
        danmuIndex  = 0;
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
