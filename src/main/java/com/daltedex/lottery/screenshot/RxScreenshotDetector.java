/*
 * Wraps a media-store ContentObserver in an Observable: each change notification runs
 * latestScreenshot and emits its answer unless that answer is null. Subscribing registers the
 * observer on the external images table, descendants included. Disposing unregisters it through
 * the cancellable.
 */
package com.daltedex.lottery.screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import io.reactivex.Observable;

/**
 * Watches the media store for new screenshots and emits each one's path, or an empty string when
 * the new picture cannot be read.
 */
public class RxScreenshotDetector {
    /** Only pictures added this recently count as just taken. */
    static final long MAX_AGE_SECONDS = 10;

    public static Observable<Object> start(Activity activity) {
        return Observable.create(emitter -> {
            // The main-looper handler means onChange, and so the query and the emission, run on
            // the main thread.
            ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    String path = latestScreenshot(activity);
                    if (path != null) {
                        emitter.onNext(path);
                    }
                }
            };
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            emitter.setCancellable(() -> activity.getContentResolver().unregisterContentObserver(observer));
        });
    }

    /** The newest picture's path if it is a screenshot just taken, "" if it cannot be read, else null. */
    static String latestScreenshot(Activity activity) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, so milliseconds are divided by 1000. A picture added 8
            // seconds ago passes, while one added 12 seconds ago gives null.
            long age = System.currentTimeMillis() / 1000 - cursor.getLong(1);
            // The path is lowercased before the test, so Screenshot_1.png and screenshot_1.png
            // both match.
            if (path == null || age > MAX_AGE_SECONDS || !path.toLowerCase().contains("screenshot")) {
                return null;
            }
            return path;
        } catch (SecurityException e) {
            // Without permission to read the media store the query throws SecurityException, and
            // "" is returned so the subscriber still hears of the change.
            return "";
        }
    }
}
