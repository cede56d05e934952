/*
 * Extracts one still frame from a video on a background thread and hands it to a callback on the
 * main thread. loadFrame creates a new FrameTask for each call and executes it with the URL.
 * doInBackground delegates to decodeFrame, which reads the frame with MediaMetadataRetriever, and
 * onPostExecute delegates to deliverResult, which invokes the callback.
 */
package com.bytedance.sdk.openadsdk.core.video.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public class VideoFrameLoader {

    public static void loadFrame(long frameTimeUs, String url, FrameCallback listener){
        FrameTask task = new FrameTask(listener, frameTimeUs);
        task.execute(url);
    }

    public static interface FrameCallback {

        void onFrameReady(Bitmap frame);

    }



    public static class FrameTask extends AsyncTask<String, Void, Bitmap> {
        private FrameCallback callback;
        private long frameTimeUs = 0;
        public FrameTask(FrameCallback callback, long frameTimeUs) {
            this.callback = callback;
            this.frameTimeUs = frameTimeUs;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeFrame(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverResult(result);
        }

        protected Bitmap decodeFrame(String... params){
            Bitmap frame = null;
            try {
                String url = params[0];
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // URLs that match the prefix use the setDataSource overload that takes a header
                // map, here an empty one. Other URLs use the plain overload.
                if(url.startsWith(StringDecoder.decode(""))) {

                    HashMap<String, String> headers = new HashMap<>();
                    retriever.setDataSource(url, headers);
                } else {

                    retriever.setDataSource(url);
                }

                // frameTimeUs is multiplied by 1000 before the call, so 5 asks for the frame
                // nearest 5000 microseconds. OPTION_CLOSEST picks the nearest frame, not only a
                // key frame.
                frame = retriever.getFrameAtTime(frameTimeUs*1000, MediaMetadataRetriever.OPTION_CLOSEST);
                retriever.release();

            } catch (Throwable e) {
                // Any failure is logged and leaves frame null instead of throwing.
                Logger2.warn(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }

            return frame;
        }

        /**
         * The callback receives null when decoding failed.
         */
        protected void deliverResult(Bitmap frame) {
            super.onPostExecute(frame);
            if(callback != null) {
                callback.onFrameReady(frame);
            }
        }
    }
}
