package com.daltedex.module_callershow.util;

import android.hardware.Camera;

/** Whether an opened camera really serves the app (some systems open it but refuse its use). */
public class PermissionCheckUtil {

    public static boolean isHasCameraPermission(Camera camera) {
        if (camera == null) {
            return false;
        }
        try {
            camera.setParameters(camera.getParameters());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
