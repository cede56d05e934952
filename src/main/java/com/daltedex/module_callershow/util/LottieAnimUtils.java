package com.daltedex.module_callershow.util;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.daltedex.base.tplog.TLog;

import java.io.File;
import java.io.FileInputStream;

public class LottieAnimUtils {
    private static final String TAG = "LottieAnimUtils";

    /** Plays the lottie animation of the asset folder dir (data.json, images/). */
    public static void startLottieAnim(LottieAnimationView view, String dir, boolean loop) {
        if (view == null) {
            return;
        }
        String base = dir.isEmpty() ? "" : dir + "/";
        view.setImageAssetsFolder(base + "images");
        view.setAnimation(base + "data.json");
        view.loop(loop);
        view.playAnimation();
    }

    /** Plays, looping, the lottie animation kept in the folder path on the device. */
    public static void startLottieAnimFromSDcard(final LottieAnimationView view, final String path) {
        if (view == null) {
            return;
        }
        try {
            final File dir = new File(path);
            LottieComposition.Factory.fromInputStream(new FileInputStream(new File(dir, "data.json")), composition -> {
                if (composition == null) {
                    return;
                }
                view.setImageAssetDelegate(asset -> android.graphics.BitmapFactory.decodeFile(
                        new File(new File(dir, "images"), asset.getFileName()).getPath()));
                view.setComposition(composition);
                view.loop(true);
                view.playAnimation();
            });
        } catch (Exception e) {
            TLog.e(TAG, "startLottieAnimFromSDcard %s: %s", path, e.getMessage());
        }
    }
}
