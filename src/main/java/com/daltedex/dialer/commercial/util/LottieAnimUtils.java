/*
 * Loads a Lottie animation from the application's assets, starts it, and sends the view's image
 * requests to files under the same asset path. The JSON is read line by line, checked by parsing
 * it into a JSONObject, and then passed to the view as a string. The image delegate is installed
 * afterwards, whether or not loading succeeded.
 */
package com.daltedex.dialer.commercial.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.CommercialManager;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LottieAnimUtils {

    private static final String TAG = "";

    /**
     * Plays the animation once, the same as passing loop = false.
     */
    public static void startLottieAnim(final LottieAnimationView view, final String filePathInAsset) {
        startLottieAnim(view, filePathInAsset, false);
    }

    public static void startLottieAnim(final LottieAnimationView view, final String filePathInAsset, boolean loop) {
        try {
            StringBuilder result = new StringBuilder();
            InputStream in = CommercialManager.CommercialWrapper.getApplication().getAssets().open(filePathInAsset + StringDecoder.decode(""));
            BufferedReader bf = new BufferedReader(new InputStreamReader(in, StringDecoder.decode("")));
            String line;
            // readLine strips line breaks, which JSON allows only outside strings, so joining the
            // lines unchanged keeps the text valid.
            while((line=bf.readLine())!=null){
                result.append(line);
            }
            // A parse failure jumps to the JSONException handler, so the view gets no new
            // animation and nothing plays.
            JSONObject jsonObject = new JSONObject(result.toString());

            view.setAnimationFromJson(jsonObject.toString());
            view.loop(loop);
            view.playAnimation();
        } catch (IOException e) {
            TLog.e(TAG, StringDecoder.decode("") + e.getMessage());
            TLog.printStackTrace(e);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Lottie asks for images lazily through this delegate. Each lookup returns null when the
        // asset cannot be opened or decoded.
        view.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                try {
                    TLog.i(TAG, StringDecoder.decode("") + Thread.currentThread().getName());
                    return BitmapFactory.decodeStream(CommercialManager.CommercialWrapper.getApplication().getAssets().open(filePathInAsset + StringDecoder.decode("") + asset.getFileName()));
                } catch (Exception e) {
                    TLog.e(TAG, StringDecoder.decode("") + e.getMessage());
                    TLog.printStackTrace(e);
                }
                return null;
            }
        });
    }
}
