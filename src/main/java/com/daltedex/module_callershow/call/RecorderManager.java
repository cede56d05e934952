/*
 * Wraps one MediaRecorder per instance for a given number: startRecord sets up a microphone
 * recorder that writes AMR-NB to a new file, isRecording reports whether one is live, and
 * stopRecord ends and releases it.
 */
package com.daltedex.module_callershow.call;

import android.app.Activity;
import android.media.MediaRecorder;

import com.daltedex.base.tplog.TLog;

import java.io.File;

/** Records the call's audio into the app's music folder, one file per recording. */
public class RecorderManager {
    private static final String TAG = "RecorderManager";
    private final String mNumber;
    private MediaRecorder mRecorder;

    public RecorderManager(String number) {
        mNumber = number;
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    public boolean startRecord(Activity activity) {
        if (mRecorder != null) {
            // A second start while recording keeps the current file and still reports success.
            return true;
        }
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so recordings
            // fall back to internal storage.
            dir = activity.getFilesDir();
        }
        // Names follow the pattern <number>_<millis>.amr, so each start gets a new file.
        File file = new File(dir, mNumber + "_" + System.currentTimeMillis() + ".amr");
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder accepts only this order: source, format, encoder, output file,
            // prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            mRecorder = recorder;
            return true;
        } catch (Exception e) {
            TLog.printStackTrace(e);
            // On failure the recorder is released and mRecorder stays null, so isRecording remains
            // false.
            recorder.release();
            return false;
        }
    }

    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        mRecorder.release();
        mRecorder = null;
    }
}
