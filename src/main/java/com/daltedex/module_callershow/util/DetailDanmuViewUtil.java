package com.daltedex.module_callershow.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;

import com.norveza.danmuku.DanMuView;
import com.norveza.danmuku.b.a_2;
import com.norveza.danmuku.callback.c;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class DetailDanmuViewUtil {
    private static int interval = 1000;
    private static CountDownTimer mTimer;
    private static int danmuIndex = 0;

    public static void showDanmu(final  DanMuView danMuView, final List<String> datas) {
        if (danMuView == null) return;
        if (com.daltedex.lottery.utils.CollectionUtils.isEmpty(datas)){
            return;
        }
        stopDanmu();
        mTimer = new CountDownTimer(Long.MAX_VALUE, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (danMuView.getContext() == null) return;
                a_2 danmuItem = createDanmu(danMuView.getContext(), danmuIndex % 2, datas.get(danmuIndex++ % datas.size()));
                danMuView.a(danmuItem);
            }

            @Override
            public void onFinish() {
            }
        };
        mTimer.start();
    }

    private static a_2 createDanmu(final Context context, int index, String title) {
        a_2 danmuItem = new a_2();
        danmuItem.d(1);
        danmuItem.e(50);
        danmuItem.a = com.norveza.danmuku.b.d.a_2.a(context, 10);
        danmuItem.n = com.norveza.danmuku.b.d.a_2.b(context, 12);
        danmuItem.o = Color.parseColor(StringDecoder.decode(""));
        danmuItem.m = title;
        danmuItem.q = ContextCompat.getDrawable(context, index == 0 ? R.drawable.cs_shape_bg_danmu_ks1 : R.drawable.cs_shape_bg_danmu_ks2);
        danmuItem.r = com.norveza.danmuku.b.d.a_2.a(context, 12);
        danmuItem.s = com.norveza.danmuku.b.d.a_2.a(context, 4);
        danmuItem.t = com.norveza.danmuku.b.d.a_2.a(context, 3);
        danmuItem.u = com.norveza.danmuku.b.d.a_2.a(context, 12);
        danmuItem.b(true);
        danmuItem.a(new c() {
            @Override
            public void callBack(a_2 danmakuModel) {
                Intent intent = new Intent();
                intent.setClassName(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), CoinEffectiveManager.isCoinSystemEnable()?3:2);
                context.startActivity(intent);
                PrefUtil.setKey(StringDecoder.decode(""), true);
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });

        return danmuItem;
    }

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
        danmuIndex  = 0;
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
