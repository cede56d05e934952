/*
 * Static helpers for the files behind gravity-ball shows. A show's JSON is written as UTF-8 to a
 * path the caller gives. It is later read back from a per-show folder in external storage and
 * parsed into a ShowItem, whose balls are returned. saveAppIconsInLocal draws each launcher app's
 * icon into a square bitmap and saves it as a PNG named by package in a private folder;
 * getAppIconBalls makes one ball model per file there. Failures are logged through TLog and
 * reported as false or null, never thrown.
 */
package com.daltedex.module_callershow.widget.gravityball;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.net.models.GravityBallModel;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Files of the gravity-ball shows: a show set as caller show is kept as JSON beside its download, and
 * the launcher icons of the phone's apps are kept as pictures for the show made of them.
 */
public class GravityBallUtil {
    private static final String TAG = "GravityBallUtil";
    private static final String APP_ICON_DIR = "cs_app_icons";
    private static final int APP_ICON_MAX = 30;
    /**
     * 48 dp in pixels, worked out once when the class loads; it sets both the saved icon size and
     * the ball size.
     */
    public static final int LOCAL_APP_ICON_SIZE_PX = DimentionUtil.dp2px(48);

    public static void deleteGravityFile(String path) {
        // The result of delete is ignored, so a missing file or a failed delete goes unnoticed.
        new File(path).delete();
    }

    public static boolean writeShowItemInFile(String path, String json) {
        // FileOutputStream replaces any existing file at the path, and try-with-resources closes
        // the stream on both paths out.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            TLog.e(TAG, "write %s failed: %s", path, e.getMessage());
            return false;
        }
    }

    /** The balls of the show kept for showId, read back from the file written when it was set. */
    public static List<GravityBallModel> getJsonBalls(int showId, String title) {
        // The folder is named by showId inside the storage directory, and the file name is built
        // from the title.
        File file = new File(ExternalStorage.getDirectory(StringDecoder.decode("")).getAbsolutePath() + File.separator + showId,
                title + StringDecoder.decode(""));
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // A missing file or any read or parse exception, including a null result from parsing,
            // ends in null rather than an empty list.
            return JSON.parseObject(json, ShowItem.class).getBalls();
        } catch (Exception e) {
            TLog.e(TAG, "read %s failed: %s", file, e.getMessage());
            return null;
        }
    }

    /** Keeps the launcher icons of the installed apps as pictures, at most 30. */
    public static void saveAppIconsInLocal() {
        Context context = CallerEntry.getAppContext();
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        File dir = getAppIconDir();
        int count = 0;
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // count is raised before the test, so the first 30 resolved activities are saved, in
            // the order the package manager returns them.
            if (count++ >= APP_ICON_MAX) {
                break;
            }
            Drawable icon = info.loadIcon(pm);
            Bitmap bitmap = Bitmap.createBitmap(LOCAL_APP_ICON_SIZE_PX, LOCAL_APP_ICON_SIZE_PX, Bitmap.Config.ARGB_8888);
            // setBounds scales an icon of any size into the fixed square before it is drawn.
            icon.setBounds(0, 0, LOCAL_APP_ICON_SIZE_PX, LOCAL_APP_ICON_SIZE_PX);
            icon.draw(new Canvas(bitmap));
            // Files are named by package, so a package with two launcher activities keeps only the
            // icon drawn last, and files from earlier runs are overwritten.
            try (FileOutputStream out = new FileOutputStream(new File(dir, info.activityInfo.packageName + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                TLog.e(TAG, "save icon %s failed: %s", info.activityInfo.packageName, e.getMessage());
            }
        }
    }

    /** One ball for each app icon kept, its picture the icon file. */
    public static List<GravityBallModel> getAppIconBalls() {
        File[] files = getAppIconDir().listFiles();
        if (files == null || files.length == 0) {
            // Returns null, not an empty list, when the folder is missing or empty; callers must
            // handle both.
            return null;
        }
        List<GravityBallModel> balls = new ArrayList<>();
        // Every file in the folder becomes a ball, in listFiles order, which is not sorted.
        for (File file : files) {
            balls.add(new GravityBallModel(1, file.getAbsolutePath(), LOCAL_APP_ICON_SIZE_PX, LOCAL_APP_ICON_SIZE_PX));
        }
        return balls;
    }

    private static File getAppIconDir() {
        File dir = new File(CallerEntry.getAppContext().getFilesDir(), APP_ICON_DIR);
        // Makes the folder on first use; the result of mkdirs is not checked.
        dir.mkdirs();
        return dir;
    }
}
