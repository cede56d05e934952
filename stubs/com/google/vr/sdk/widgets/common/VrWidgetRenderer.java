// Stand-in for the Google VR SDK's widget renderer (not served; a renderer, not rebuilt): clears its surface each frame.
package com.google.vr.sdk.widgets.common;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VrWidgetRenderer implements GLSurfaceView.Renderer {

    public interface GLThreadScheduler {
        void queueGlThreadEvent(Runnable runnable);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Pause, resume and shutdown do nothing in this stub.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void shutdown() {
    }
}
