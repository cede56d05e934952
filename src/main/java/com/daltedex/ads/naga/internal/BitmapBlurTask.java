/*
 * Blurs a bitmap off the main thread and shows the result in a placeholder view. doInBackground
 * treats the first parameter as a Bitmap and blurs it with radius 10 through SystemInfo. Any
 * failure, or an empty parameter array, returns null. onPostExecute applies the result only when
 * the task was not cancelled, the callback is a ListenerAdapter and that adapter's target has not
 * stopped.
 */
package com.daltedex.ads.naga.internal;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class BitmapBlurTask extends AsyncTask {

    public interface BlurResultCallback {

    }

    public BlurResultCallback resultCallback;

    public BitmapBlurTask(BlurResultCallback resultCallback) {
        super();
        this.resultCallback = resultCallback;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Bitmap bitmap = null;
        try {
            if (params != null && params.length > 0) {
                Bitmap resource = (Bitmap) params[0];
                bitmap = SystemInfo.blurBitmap(resource, 10);
            }
        } catch (Throwable th) {
            // ignore
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (!isCancelled() && resultCallback != null) {
            if (resultCallback instanceof ListenerAdapter) {
                ListenerAdapter adapter = (ListenerAdapter) resultCallback;
                // A null result from a failed blur fails the instanceof check, so the placeholder
                // keeps whatever image it already had.
                if (result instanceof Bitmap && !adapter.target.stopped) {
                    adapter.target.placeHolderView.setImageBitmap((Bitmap) result);
                }
            }
        }
    }
}
