/*
 * Static helpers that attach and detach a SensorEventListener for the accelerometer or gyroscope,
 * and trigger a short vibration. A single SensorManager is fetched lazily from the first context
 * passed in and reused by every later call, whatever context that call brings. The register and
 * unregister methods return silently on a null listener or context, and they hand any Throwable to
 * ErrorReporter instead of throwing. A requested delay passes through clampSensorDelay before
 * registration.
 */
package com.bytedance.sdk.openadsdk.playable;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import com.hunting.matrix_callershow.StringDecoder;

public class DeviceSensors {
  /**
   * Shared by all calls; set once by getSensorManager and never reset.
   */
  private static SensorManager sensorManager;

  /**
   * Double-checked lazy fetch: the unlocked test skips the lock once the field is set, and the
   * locked re-test keeps two racing threads from both assigning it.
   */
  private static SensorManager getSensorManager(Context context) {
    if (sensorManager == null) {
      synchronized (DeviceSensors.class) {
        if (sensorManager == null) {
          sensorManager = (SensorManager) context.getSystemService(StringDecoder.decode(""));
        }
      }
    }
    return sensorManager;
  }

  public static void registerAccelerometer(Context context, SensorEventListener listener, int sensorDelay) {
    if (listener == null || context == null) {
      return;
    }
    try {
      SensorManager sensorManager = getSensorManager(context);
      Sensor mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      sensorManager.registerListener(listener, mAccelerometer, clampSensorDelay(sensorDelay));
    } catch (Throwable e) {
      ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }
  }

  public static void registerGyroscope(Context context, SensorEventListener listener, int sensorDelay) {
    if (listener == null || context == null) {
      return;
    }
    try {
      SensorManager sensorManager = getSensorManager(context);
      Sensor mGyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
      sensorManager.registerListener(listener, mGyroscope, clampSensorDelay(sensorDelay));
    } catch (Throwable e) {
      ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }
  }

  /**
   * SensorManager removes the listener from every sensor it was registered for, so one call undoes
   * both register methods.
   */
  public static void unregisterListener(Context context, SensorEventListener listener) {
    if (listener == null || context == null) {
      return;
    }
    try {
      SensorManager sensorManager = getSensorManager(context);
      sensorManager.unregisterListener(listener);
    } catch (Throwable e) {
      ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""), e);
    }
  }

  public static void vibrate(Context context) {
    if (context == null) {
      return;
    }
    Vibrator vibrator = (Vibrator) context.getSystemService(StringDecoder.decode(""));
    // Vibrates for 300 milliseconds; unlike the sensor methods, nothing here is caught.
    vibrator.vibrate(300);
  }


  // unknown delays fall back to SENSOR_DELAY_UI
  private static int clampSensorDelay(int delay) {
    // Example: passing SENSOR_DELAY_GAME (1) returns 1 unchanged, while a raw value such as 10000
    // matches none of the four constants and becomes SENSOR_DELAY_UI.
    if (delay != SensorManager.SENSOR_DELAY_FASTEST
            && delay != SensorManager.SENSOR_DELAY_GAME
            && delay != SensorManager.SENSOR_DELAY_NORMAL
            && delay != SensorManager.SENSOR_DELAY_UI) {

      return SensorManager.SENSOR_DELAY_UI;
    } else {
      return delay;
    }
  }
}
