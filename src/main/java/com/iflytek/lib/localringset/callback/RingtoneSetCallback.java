/*
 * Receives the outcome of a RingtoneSetTask, with the sound type, file path and name passed back
 * unchanged.
 */
package com.iflytek.lib.localringset.callback;

public interface RingtoneSetCallback {

    void onRingtoneSetSuccess(int type, String filePath,String name);
    void onRingtoneSetFailed(int type,String filePath,String name);
    void onSettingsPermissionDenied(int type, String filePath, String name);
}
