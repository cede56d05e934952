/*
 * Turns Android sensor events into a rotation matrix adjusted for the screen's display rotation
 * and hands it to an OrientationManager listener. registerSensors either drives the sensorFusion
 * and sensorSource pair or listens to a single rotation-vector sensor. onSensorChanged routes
 * gyroscope, accelerometer and magnetometer events through sensorFusion, a five-frame moving
 * average and a Y-axis display turn. Rotation-vector events instead go through the axis remap in
 * computeRotation. start and stop toggle the started flag that gates events, while the running
 * flag keeps registration and unregistration paired.
 */
package com.kwai.player.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.Arrays;

public class OrientationSensor implements SensorEventListener {
    /**
     * Static, so once a rotation-vector conversion throws, every instance uses the four-value
     * fallback from then on.
     */
    private static boolean rotationVectorFailed;
    /**
     * Scratch matrix shared by all instances; computeRotation writes into it before remapping into
     * the caller's target.
     */
    private static float[] rotationMatrix;
    private static float[] vectorBuffer;
    /**
     * Used only in the non-fusion branch of registerSensors.
     */
    private Sensor sensor;
    private SensorManager sensorManager;
    /**
     * Gates onSensorChanged; it is separate from running, which tracks whether listeners are
     * actually registered.
     */
    private boolean started;

    static {
        rotationMatrix = new float[16];
        vectorBuffer = new float[4];
    }

    private float[] adjustedMatrix;
    private OrientationManager.RotationListener listener;

    /**
     * Filled on the first rotation-vector event and never recomputed, so onOrientationChanged
     * fires at most once per instance.
     */
    private float[] orientationDegrees;

    private com.google.b.a.a.c sensorFusion;

    private com.google.b.a.a.b sensorSource;

    private WindowManager windowManager;

    /**
     * Last known display rotation; onSensorChanged compares the current rotation against it to
     * detect a change.
     */
    private int displayRotation;

    private float[] rawMatrix;


    private boolean running;

    private Boolean stateFlag = null;


    private boolean useFusion;


    /**
     * Set to 1 in the constructor and not changed in this class, so registerSensors takes the
     * fusion branch.
     */
    private int mode;

    private float[] tempMatrix;

    private final int windowSize;

    /**
     * Ring buffer of the last five 4x4 matrices averaged by smoothMatrix; writeIndex is the next
     * slot to write and filledCount the number of valid slots, capped at five.
     */
    private float[][] history;
    private int filledCount;
    private int writeIndex;

    /**
     * 根据显示角度调整矩阵
     *
     * @param displayRotation 显示角度
     * @param adjustedMatrix  目标矩阵
     */
    void applyDisplayRotation(int displayRotation, float[] adjustedMatrix) {
        // Rotates the matrix in place about the Y axis: +90 degrees for ROTATION_90, -90 for
        // ROTATION_270, and no change for 0, 180 or unknown values.
        switch (displayRotation) {
            case Surface.ROTATION_90: {///> 旋转 90 度
                Matrix.rotateM(adjustedMatrix, 0, 90.0f, 0, 1, 0);
                break;
            }
            case Surface.ROTATION_180:///> 旋转 180 度--不进行处理
                break;
            case Surface.ROTATION_270:///> 旋转 270 度
                Matrix.rotateM(adjustedMatrix, 0, -90.0f, 0, 1, 0);
                break;
            case Surface.ROTATION_0:///> 旋转 0 度
            default:
                break;
        }
    }

    public OrientationSensor(Context ctx) {
        this.mode = 1;
        this.rawMatrix = new float[16];
        this.adjustedMatrix = new float[16];
        this.running = false;
        this.useFusion = true;
        this.tempMatrix = new float[16];
        this.windowSize = 5;
        this.filledCount = 0;
        this.writeIndex = 0;
        this.history = new float[this.windowSize][16];
        this.windowManager = (WindowManager) ctx.getSystemService(StringDecoder.decode(""));
        // Sampled now, so the first event reports a change only if the screen has turned since
        // construction.
        this.displayRotation = this.windowManager.getDefaultDisplay().getRotation();
        // Registers listeners immediately, so a new instance delivers events without an explicit
        // start.
        this.start(ctx, this.useFusion);
    }

    public void stop(Context ctx) {
        // Clearing started makes onSensorChanged ignore events even when useFusion is false and
        // nothing gets unregistered.
        this.started = false;
        if (this.useFusion) {
            this.unregisterSensors(ctx);
        }
    }

    public void start(Context ctx, boolean useFusion) {
        this.started = true;
        // With useFusion false, started becomes true but no listener is registered.
        this.useFusion = useFusion;
        if (this.useFusion) {
            this.registerSensors(ctx);
        }
    }

    /**
     * 计算旋转矩阵
     *
     * @param event           旋转传递事件
     * @param displayRotation 显示旋转角度
     * @param target          目标矩阵
     */
    public void computeRotation(SensorEvent event, int displayRotation, float[] target) {
        // Each case below remaps into display axes; for example ROTATION_90 maps the X axis to Y
        // and Y to -X. ROTATION_0 writes straight into target, and an unknown rotation leaves
        // target as it was. The first attempt here uses all event values; if it throws, the flag
        // sticks and only the first four values are used after that.
        if (!OrientationSensor.rotationVectorFailed) {
            try {
                SensorManager.getRotationMatrixFromVector(OrientationSensor.rotationMatrix, event.values);
            } catch (Exception ex) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                OrientationSensor.rotationVectorFailed = true;
            }
        }
        if (OrientationSensor.rotationVectorFailed) {
            System.arraycopy(event.values, 0, OrientationSensor.vectorBuffer, 0, 4);
            SensorManager.getRotationMatrixFromVector(OrientationSensor.rotationMatrix, OrientationSensor.vectorBuffer);
        }
        final float[] sensorValue = event.values;
        switch (displayRotation) {
            case Surface.ROTATION_90:///> 旋转 90 度
                SensorManager.getRotationMatrixFromVector(OrientationSensor.rotationMatrix, sensorValue);
                SensorManager.remapCoordinateSystem(OrientationSensor.rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, target);
                break;
            case Surface.ROTATION_180:///> 旋转 180 度
                SensorManager.getRotationMatrixFromVector(OrientationSensor.rotationMatrix, sensorValue);
                SensorManager.remapCoordinateSystem(OrientationSensor.rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, target);
                break;
            case Surface.ROTATION_270:///> 旋转 270 度
                SensorManager.getRotationMatrixFromVector(OrientationSensor.rotationMatrix, sensorValue);
                SensorManager.remapCoordinateSystem(OrientationSensor.rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, target);
                break;
            case Surface.ROTATION_0:///> 旋转 0 度
                SensorManager.getRotationMatrixFromVector(target, sensorValue);
                break;
            default:
                break;
        }
        // This 90-degree turn about X applies in every case, including an unknown rotation.
        Matrix.rotateM(target, 0, 90.0f, 1, 0, 0);
    }

    public void setListener(OrientationManager.RotationListener listener) {
        this.listener = listener;
    }

    /**
     * Example: after three calls filledCount is 3 and each element is the mean of those three
     * matrices. From the sixth call on, the oldest of the five entries is overwritten, and the
     * mean always covers five. The result replaces the input in place.
     */
    public void smoothMatrix(float[] adjustedMatrix) {
        final float[] sum = new float[16];
        for (int ml = 0; ml < 16; ++ml) {
            this.history[this.writeIndex][ml] = adjustedMatrix[ml];
        }
        // Wraps writeIndex back to 0 when it reaches 5.
        if (++this.writeIndex == this.windowSize) {
            this.writeIndex %= this.windowSize;
        }
        if (this.filledCount < this.windowSize) {
            ++this.filledCount;
        }
        for (int i = 0; i < this.filledCount; ++i) {
            for (int j = 0; j < 16; ++j) {
                sum[j] += this.history[i][j];
            }
        }
        for (int k = 0; k < 16; ++k) {
            adjustedMatrix[k] = sum[k] / this.filledCount;
        }
    }

    protected boolean registerSensors(final Context ctx) {
        // Safe to repeat while registered: it returns true without re-creating anything.
        if (this.running) {
            return true;
        }
        this.sensorManager = (SensorManager) ctx.getSystemService(StringDecoder.decode(""));
        if (this.mode == 1) {
            if (this.sensorSource == null) {
                // The source survives unregisterSensors while the fusion object is discarded
                // there, so a restart reuses the source and builds a new fusion object with the
                // current display.
                this.sensorSource = new com.google.b.a.a.b(this.sensorManager, 1);
            }
            if (this.sensorFusion == null) {
                final WindowManager wm = (WindowManager) ctx.getSystemService(StringDecoder.decode(""));
                final Display display = wm.getDefaultDisplay();
                this.sensorFusion = new com.google.b.a.a.c(this.sensorSource, new com.google.b.a.a.e(), display);
            }
            this.sensorSource.a(this);
            this.sensorFusion.a();
            this.running = true;
        } else {
            // Type 15 is Sensor.TYPE_GAME_ROTATION_VECTOR and delay 1 is SENSOR_DELAY_GAME; if the
            // device lacks the sensor, false is returned and running stays false.
            this.sensor = this.sensorManager.getDefaultSensor(15);
            if (this.sensor == null) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                return false;
            }
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + this.sensor.toString());
            this.running = this.sensorManager.registerListener(this, this.sensor, 1);
        }
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        return this.running;
    }

    protected void unregisterSensors(final Context ctx) {
        // Does nothing unless registerSensors succeeded, so a stop without a matching start has no
        // effect.
        if (!this.running) {
            return;
        }
        if (this.mode == 1) {
            this.sensorSource.b(this);
            this.sensorFusion.b();
            this.sensorFusion = null;
        } else {
            this.sensorManager.unregisterListener(this);
            this.sensor = null;
        }
        this.sensorManager = null;
        this.running = false;
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!this.started) {
            return;
        }
        // Accuracy 0 is SENSOR_STATUS_UNRELIABLE; such readings are dropped before any state
        // changes.
        if (event.accuracy == 0) {
            return;
        }
        final int type = event.sensor.getType();
        final Display display = windowManager.getDefaultDisplay();

        final int rotation = display.getRotation();
        // The display rotation is checked on every event, so the listener learns of screen turns
        // even when the event type is not handled below.
        if (rotation != this.displayRotation) {
            this.displayRotation = rotation;
            final OrientationManager.RotationListener listener = this.listener;
            if (listener != null) {
                listener.onRotationChanged(this.displayRotation);
            }
        }
        float[] changedMatrix = null;
        // Types 4, 1 and 2 are gyroscope, accelerometer and magnetic field. For these the matrix
        // is reset to identity, filled by sensorFusion, averaged over recent frames and then
        // turned for the display.
        if (type == 4 || type == 1 || type == 2) {
            Matrix.setIdentityM(this.adjustedMatrix, 0);
            this.sensorFusion.a(this.adjustedMatrix, 0);
            this.smoothMatrix(this.adjustedMatrix);
            this.applyDisplayRotation(this.displayRotation, this.adjustedMatrix);
            changedMatrix = this.adjustedMatrix;
        } else if (type == 11 || type == 15) {
            this.computeRotation(event, this.displayRotation, this.rawMatrix);
            System.arraycopy(this.rawMatrix, 0, this.adjustedMatrix, 0, 16);
            // tempMatrix holds the matrix before remapping, so the reported angles ignore display
            // rotation; getOrientation yields azimuth, pitch and roll in radians, which are
            // converted to degrees.
            SensorManager.getRotationMatrixFromVector(this.tempMatrix, event.values);
            if (this.orientationDegrees == null) {
                this.orientationDegrees = new float[3];
                final float[] orientation = SensorManager.getOrientation(this.tempMatrix, new float[3]);
                for (int i = 0; i < 3; ++i) {
                    this.orientationDegrees[i] = (float) Math.toDegrees(orientation[i]);
                }
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + Arrays.toString(this.orientationDegrees));
                final OrientationManager.RotationListener listener2 = this.listener;
                if (listener2 != null) {
                    listener2.onOrientationChanged(this.orientationDegrees);
                }
            }
            changedMatrix = this.rawMatrix;
        }
        // Any other sensor type leaves changedMatrix null and produces no matrix callback.
        if (changedMatrix != null) {
            final OrientationManager.RotationListener listener3 = this.listener;
            if (listener3 != null) {
                listener3.onMatrixChanged(changedMatrix);
            }
        }
    }
}
