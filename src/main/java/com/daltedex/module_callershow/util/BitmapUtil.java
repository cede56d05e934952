/*
 * Loads bitmaps from app assets, a URL, or a file path or URI, and computes a power-of-two sample
 * size for scaled decoding. Each loader catches its checked I/O exception, prints the stack trace
 * and returns null instead of throwing.
 */
package com.daltedex.module_callershow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {
    private static final String TAG = StringDecoder.decode("");

    /**
     * 计算缩放比例
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        TLog.i(TAG, StringDecoder.decode(""), reqWidth, reqHeight, options.toString());
        // Expects options filled by a bounds-only decode, so that outWidth and outHeight hold the
        // source size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 缩放后的宽高仍不小于目标宽高时，将inSampleSize翻倍
            while (heightRatio / inSampleSize >= reqHeight
                    && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap getBitmapFromAssets(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream is;
        try {
            is = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static Bitmap getBitmapFromURL(String netUrl) {
        try {
            // Blocks the calling thread on the network; Android throws
            // NetworkOnMainThreadException if this runs on the main thread. A malformed URL is
            // also an IOException, so it yields null as well.
            URL url = new URL(netUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);    //获取数据
            conn.connect();
            InputStream is = conn.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Bitmap getBitmapFromPath(Context ctx, String path) {
        File file = new File(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        // An existing file is opened through a file URI; otherwise the path itself is parsed as a
        // URI, such as a content URI, and opened through the content resolver.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            try {
                bitmap = BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(uri), null, opts);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse(path);
            try {
                bitmap = BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(uri), null, opts);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
