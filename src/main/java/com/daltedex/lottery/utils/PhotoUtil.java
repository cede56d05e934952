/*
 * Makes unique cache paths for photos and copies content from one URI to another through the
 * content resolver, reporting success as a boolean.
 */
package com.daltedex.lottery.utils;

import android.content.Context;
import android.net.Uri;

import com.daltedex.lottery.LotteryEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked photo into the app's cache so it can be uploaded.
 */
public class PhotoUtil {

    public static String pathForTempPhoto() {
        File dir = new File(LotteryEntry.getAppContext().getCacheDir(), "feedback");
        dir.mkdirs();
        // The millisecond timestamp keeps names apart between calls; only the path is built, and
        // the file itself is not created here.
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static boolean savePhotoFromUriToUri(Context context, Uri from, Uri to) {
        try (InputStream in = context.getContentResolver().openInputStream(from);
             OutputStream out = context.getContentResolver().openOutputStream(to)) {
            // The resolver can hand back null streams; try-with-resources skips null resources
            // when closing and closes whichever stream did open.
            if (in == null || out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
