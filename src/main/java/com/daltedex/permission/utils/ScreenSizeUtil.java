/*
 * Reads display and resource metrics through the application context from PermissionAdapter, or
 * through a caller's Context or Activity, to report screen pixel sizes, an estimated diagonal in
 * inches, and status and navigation bar heights. getScreenSize caches its result in a static field
 * for the life of the process. getAvailScreenHeight builds on that result by subtracting
 * getStatusBarHeight and getNavBarHeight. Several lookups go through reflection or resource
 * identifiers and fall back to 0 or -1 when they fail. The static caches are read and written
 * without locking.
 */
package com.daltedex.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.permission.adapter.PermissionAdapter;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenSizeUtil {

    private static final String TAG = StringDecoder.decode("");

    /**
     * Filled once by getScreenSize and never reset, so later display or orientation changes are
     * not reflected in it.
     */
    private static ScreenSize sScreenSize = null;

    /**
     * -1 marks the value as not yet computed; getAvailScreenHeight recomputes any value below 800
     * on each call.
     */
    private static int sAvailScreenHeight = -1;

    public static ScreenSize getScreenSize() {
        if (sScreenSize == null) {
            // The service is cast to WindowManager, and its default display fills the metrics with
            // the current raw pixel width and height.
            Display d = ((WindowManager) PermissionAdapter.getAdapter().getAppContext().getSystemService(StringDecoder.decode(""))).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            //根据density和分辨率计算屏幕物理尺寸
            DisplayMetrics dm = PermissionAdapter.getAdapter().getAppContext().getResources().getDisplayMetrics();
            // Each side in pixels divided by densityDpi gives inches; for 1080 x 1920 at 480 dpi
            // the sides are 2.25 and 4.0, so the diagonal is sqrt(5.0625 + 16), about 4.59.
            double x = Math.pow(screenHeight / (double) dm.densityDpi, 2);
            double y = Math.pow(screenWidth / (double) dm.densityDpi, 2);
            double diagonal = Math.sqrt(x + y);

            sScreenSize = new ScreenSize(diagonal, screenWidth, screenHeight);
        }

        return sScreenSize;

    }

    public static int getAvailScreenHeight() {
        // A cached value of 800 or more is returned as is, while smaller values, including the
        // initial -1, are recomputed; for example, 1920 - 63 - 126 = 1731 is stored and kept from
        // then on.
        if (sAvailScreenHeight < 800){
            sAvailScreenHeight =  getScreenSize().heightPixels - getStatusBarHeight() - getNavBarHeight();
        }
        return sAvailScreenHeight;
    }

    public static int getStatusBarHeight() {
        Resources res = PermissionAdapter.getAdapter().getAppContext().getResources();
        int result = 0;
        // getIdentifier returns 0 when no matching resource exists, and in that case the result
        // stays 0.
        int resourceId = res.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavBarHeight() {
        Resources res = PermissionAdapter.getAdapter().getAppContext().getResources();
        int resourceId = 0;
        // A device with a hardware back key or a permanent menu key is treated as having no
        // navigation bar, so the height is 0.
        if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                || hasPermanentMenuKey()) {
            resourceId = 0;
        }else{
            // Landscape and portrait look up separate resource names, and any other orientation
            // leaves the id at 0.
            switch (res.getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    resourceId =
                            res.getIdentifier(StringDecoder.decode(""),
                                    StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    resourceId =
                            res.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                default:
                    break;
            }
        }

        int result = 0;

        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }

        TLog.d(TAG, StringDecoder.decode("") + Build.VERSION.SDK_INT);
        return result;
    }

    public static boolean hasPermanentMenuKey() {
        // Starts as true, so below API 14 the method reports a permanent menu key without asking
        // ViewConfiguration.
        boolean ret = true;
        ViewConfiguration vc = ViewConfiguration
                .get(PermissionAdapter.getAdapter().getAppContext());
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                // Looks up a no-argument method by name on the runtime class and unboxes its
                // result; any of the caught reflection failures gives false.
                Method m = vc.getClass().getMethod(StringDecoder.decode(""));
                ret = (Boolean) m.invoke(vc);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 获取屏幕像素高度
     *
     * @param context 上下文
     * @return height
     */
    public static int getDpi(Context context) {
        Display display =
                ((WindowManager) context.getSystemService(StringDecoder.decode("")))
                        .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class<?> c;
        int dpi = 0;
        try {
            // A class loaded by name supplies a method that takes a DisplayMetrics and is invoked
            // on the default display to fill dm; its heightPixels is returned, or 0 if any step
            // throws.
            c = Class.forName(StringDecoder.decode(""));
            Method method = c.getMethod(StringDecoder.decode(""), DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 获取 虚拟按键的高度
     *
     * @param context 上下文
     * @return 高度
     */
    public static int getBottomStatusHeight(Context context) {
        // The result is the reflected height minus the getMetrics height, for example 2340 - 2200
        // = 140; when getDpi fails it returns 0, so the result is the negated screen height.
        int totalHeight = getDpi(context);
        int contentHeight = getScreenHeight(context);
        return totalHeight - contentHeight;
    }

    /**
     * 获取屏幕分辨率高度
     *
     * @param context 上下文
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(StringDecoder.decode(""));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取 room for the status bar
     *
     * @param activity 上下文
     * @return 高度
     */
    public static int getTitleHeight(Activity activity) {
        // Gives the content view's top offset within the window, which is only set after layout;
        // before layout getTop returns 0.
        return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 高度
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            // Instantiates a class loaded by name, reads one of its fields as text and parses it
            // as a dimension resource id; -1 is returned if any step throws, including when the
            // text is not numeric.
            Class<?> clazz = Class.forName(StringDecoder.decode(""));
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField(StringDecoder.decode("")).get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * An immutable snapshot of the default display: size is the diagonal in inches estimated by
     * getScreenSize, and the other two fields are raw pixel dimensions.
     */
    public static class ScreenSize {
        public final double size;

        public final int widthPixels;
        public final int heightPixels;

        private ScreenSize(double size, int widthPixels, int heightPixels) {
            this.size = size;
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }

        /**
         * Two instances are equal when their pixel width and height match; the diagonal size is
         * not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ScreenSize)) {
                return false;
            }
            ScreenSize incomeObj = (ScreenSize) o;
            if (incomeObj.widthPixels != this.widthPixels || incomeObj.heightPixels != this.heightPixels) {
                return false;
            }

            return true;
        }
    }
}
