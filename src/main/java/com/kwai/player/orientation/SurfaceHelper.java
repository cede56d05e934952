/*
 * Wraps a SurfaceTexture in a new Surface and releases Surfaces, logging each step. Failures are
 * caught and printed rather than thrown, so createSurface returns null when construction fails and
 * callers must check for it.
 */
package com.kwai.player.orientation;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import com.hunting.matrix_callershow.StringDecoder;

public class SurfaceHelper {

    public static Surface createSurface(SurfaceTexture surfaceTexture) {
        try {
            Surface surface = new Surface(surfaceTexture);
            String s = StringDecoder.decode("");
            Log.i(StringDecoder.decode(""), s + surface);
            return surface;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null surface is ignored. An exception during release is printed and swallowed, so the
     * caller cannot tell whether the release succeeded.
     */
    public static void releaseSurface(Surface surface) {
        if (surface != null) {
            try {
                surface.release();
                String s = StringDecoder.decode("");
                Log.i(StringDecoder.decode(""), s + surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
