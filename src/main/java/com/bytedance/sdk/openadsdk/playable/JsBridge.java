/*
 * Exposes a table of named handlers that a playable web page can call through a PlayableSession,
 * and streams accelerometer and gyroscope readings back to the page as events. The constructor
 * fills the handler map once. PlayableSession.invokeHandler then looks up a handler by name. Each
 * handler reads state from the session, forwards to the session's PlayableHost, or starts and
 * stops sensor listeners through DeviceSensors. The session is held only weakly, so code that
 * needs it fetches it on every call and returns null or an empty object, or skips the event, once
 * it is gone. Sensor listeners stay registered until a stop handler or enableSensors unregisters
 * them.
 */
package com.bytedance.sdk.openadsdk.playable;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge {
  /**
   * Contract for one callable entry: it takes the page's params, which may be null, and returns
   * the reply object or null; any Throwable it throws is caught by invokeHandler.
   */
  interface JsHandler {
    JSONObject handle(JSONObject params) throws Throwable;
  }

  private Context context;
  /**
   * Name-to-handler table, filled once in the constructor and read by invokeHandler; a later put
   * under an equal name replaces the earlier handler.
   */
  private Map<String, JsHandler> handlers = new HashMap();
  /**
   * Weak, so every reader goes through getSession and must handle null once the session has been
   * collected.
   */
  private WeakReference<PlayableSession> sessionRef;
  // Sensor type 1 is the accelerometer
  private SensorEventListener accelerometerListener = new SensorEventListener() {
    public void onSensorChanged(SensorEvent sensorEvent) {
      if (sensorEvent.sensor.getType() == 1) {
        PlayableSession session = JsBridge.this.getSession();
        if (session == null) {
          return;
        }
        // Each axis is rounded to the nearest int before sending, e.g. 9.81 becomes 10 and -0.4
        // becomes 0, so the page only gets whole numbers.
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        JSONObject params;
        try {
          params = new JSONObject();
          params.put(com.hunting.matrix_callershow.StringDecoder.decode(""), Math.round(x));
          params.put(com.hunting.matrix_callershow.StringDecoder.decode(""), Math.round(y));
          params.put(com.hunting.matrix_callershow.StringDecoder.decode(""), Math.round(z));

          // Any JSON or delivery failure is swallowed, so a bad reading drops just that one event
          // and the listener keeps running.
          session.sendJsEvent(com.hunting.matrix_callershow.StringDecoder.decode(""), params);
        } catch (Throwable throwable) {
        }
      }
    }

    public void onAccuracyChanged(Sensor sensor, int i) {
    }
  };
  // Sensor type 4 is the gyroscope; values are reported in degrees
  private SensorEventListener gyroscopeListener = new SensorEventListener() {
    public void onSensorChanged(SensorEvent sensorEvent) {
      if (sensorEvent.sensor.getType() == 4) {
        PlayableSession session = JsBridge.this.getSession();
        if (session == null) {
          return;
        }
        // Math.toDegrees converts the platform's radians per second, e.g. 1.0 becomes 57.2957...,
        // which the rounding below turns into 57.
        float x = (float) Math.toDegrees((double) sensorEvent.values[0]);
        float y = (float) Math.toDegrees((double) sensorEvent.values[1]);
        float z = (float) Math.toDegrees((double) sensorEvent.values[2]);

        JSONObject params;
        try {
          params = new JSONObject();
          params.put(com.hunting.matrix_callershow.StringDecoder.decode(""), Math.round(x));
          params.put(com.hunting.matrix_callershow.StringDecoder.decode(""), Math.round(y));
          params.put(com.hunting.matrix_callershow.StringDecoder.decode(""), Math.round(z));

          session.sendJsEvent(com.hunting.matrix_callershow.StringDecoder.decode(""), params);
        } catch (Throwable throwable) {
        }
      }
    }

    public void onAccuracyChanged(Sensor sensor, int i) {
    }
  };

  /**
   * The session must already return its context here, because the sensor and vibrate handlers pass
   * this.context to DeviceSensors.
   */
  public JsBridge(PlayableSession session) {
    this.context = session.getContext();
    this.sessionRef = new WeakReference(session);

    this.registerHandlers();
  }

  /**
   * Returns the live key set of the handler map, not a copy; its iteration order is HashMap's and
   * is not fixed.
   */
  public Set<String> getHandlerNames() {
    return this.handlers.keySet();
  }

  private void registerHandlers() {
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) {
        // Replies with whatever web info the session holds, or null when the session is gone.
        PlayableSession session = JsBridge.this.getSession();
        if (session != null) {
          return session.getWebInfo();
        }
        return null;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        // Builds a description of the bridge: fixed entries first, then every registered name,
        // then session fields while the session is still alive.
        JSONObject info = new JSONObject();
        info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""));
        info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""));

        JSONArray jsonArr = new JSONArray();
        // The list includes this handler's own name, since the set is read from the same map.
        Iterator<String> it = JsBridge.this.getHandlerNames().iterator();
        while (it.hasNext()) {
          jsonArr.put(it.next());
        }
        info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), jsonArr);

        PlayableSession session = JsBridge.this.getSession();
        if (session != null) {
          // Android's org.json removes a key when it is put with a null value, so unset session
          // fields are left out of the reply rather than sent as null.
          info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), session.getPlayableId());
          info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), session.getConfig());
          info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), session.getPlayableUrl());
          info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), session.getPlayableTitle());

          info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), session.getPlayableDesc());

          // Extras go in last, so an extra whose key equals an earlier key overwrites that entry;
          // the map is read fresh on each call, so a putExtra made after creation shows up here.
          Map<String, String> extras = session.getExtras();
          Iterator<String> it2 = extras.keySet().iterator();
          while (it2.hasNext()) {
            String key = it2.next();
            info.put(key, extras.get(key));
          }
        }
        return info;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) {
        // Forwards params unchanged to the host and replies with null whether or not a host
        // exists.
        PlayableHost jsHandler = JsBridge.this.getJsHandler();
        if (jsHandler == null) {
          return null;
        }
        jsHandler.onJsMessage(params);
        return null;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) {
        PlayableHost jsHandler = JsBridge.this.getJsHandler();
        if (jsHandler == null) {
          return null;
        }
        jsHandler.onJsAction(params);
        return null;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        // Replies with an empty object rather than null when the session is gone, unlike the web
        // info handler.
        PlayableSession session = JsBridge.this.getSession();
        if (session == null) {
          return new JSONObject();
        }

        JSONObject info = new JSONObject();
        info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), session.isReplayEnabled());
        return info;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        PlayableSession session = JsBridge.this.getSession();
        if (session == null) {
          return new JSONObject();
        }

        JSONObject info = new JSONObject();

        info.put(com.hunting.matrix_callershow.StringDecoder.decode(""), session.isSoundOn());
        return info;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        PlayableSession session = JsBridge.this.getSession();
        if (session == null) {
          return new JSONObject();
        }

        // Before the first size change this is the session's initial empty object.
        return session.getSizeInfo();
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        JSONObject ret = new JSONObject();
        try {
          // 2 is the default rate, used when params is null, lacks the key, or holds a value
          // optInt cannot turn into an int; the value goes to DeviceSensors as it is.
          int rate = 2;
          if (params != null) {
            rate = params.optInt(com.hunting.matrix_callershow.StringDecoder.decode(""), 2);
          }

          // Registers the shared listener field, so repeated calls pass the same object and the
          // stop handler can unregister it by reference.
          DeviceSensors.registerAccelerometer(JsBridge.this.context, JsBridge.this.accelerometerListener, rate);

          // Replies with code 0 on success; the catch reports the error and replies -2 with the
          // exception text, so the page always gets a status object.
          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        } catch (Throwable throwable) {
          ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);

          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), -2);
          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), throwable.toString());
        }
        return ret;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        JSONObject ret = new JSONObject();

        try {
          // Unregisters the same listener reference that the start handler registered.
          DeviceSensors.unregisterListener(JsBridge.this.context, JsBridge.this.accelerometerListener);
          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        } catch (Throwable throwable) {
          ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);

          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), -2);
          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), throwable.toString());
        }
        return ret;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        JSONObject ret = new JSONObject();
        try {
          int rate = 2;
          if (params != null) {
            rate = params.optInt(com.hunting.matrix_callershow.StringDecoder.decode(""), 2);
          }

          // Same pattern as the accelerometer start handler, but with the gyroscope listener and
          // its own rate lookup.
          DeviceSensors.registerGyroscope(JsBridge.this.context, JsBridge.this.gyroscopeListener, rate);

          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        } catch (Throwable throwable) {
          ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);

          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), -2);
          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), throwable.toString());
        }
        return ret;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        JSONObject ret = new JSONObject();
        try {
          DeviceSensors.unregisterListener(JsBridge.this.context, JsBridge.this.gyroscopeListener);

          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        } catch (Throwable throwable) {
          ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);

          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), -2);
          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), throwable.toString());
        }
        return ret;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        JSONObject ret = new JSONObject();
        try {
          // Uses only the stored context; params are ignored.
          DeviceSensors.vibrate(JsBridge.this.context);

          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        } catch (Throwable throwable) {
          ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);

          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), -2);
          ret.put(com.hunting.matrix_callershow.StringDecoder.decode(""), throwable.toString());
        }
        return ret;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        PlayableSession session = JsBridge.this.getSession();
        if (session != null) {
          // Null until the session's setStatus has run at least once.
          return session.getStatusInfo();
        }
        return null;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        PlayableSession session = JsBridge.this.getSession();
        if (session != null) {
          // Sends no reply; the host is reached through the session, so nothing happens once the
          // session is gone.
          session.performHostAction();
        }
        return null;
      }
    });
    this.handlers.put(com.hunting.matrix_callershow.StringDecoder.decode(""), new JsHandler() {
      @Override
      public JSONObject handle(JSONObject params) throws Throwable {
        PlayableHost jsHandler = JsBridge.this.getJsHandler();
        if (jsHandler != null) {
          jsHandler.onJsCommand(params);
        }
        return null;
      }
    });
  }

  /**
   * Null both when no reference was set and when the session has been collected.
   */
  private PlayableSession getSession() {
    if (this.sessionRef == null) {
      return null;
    }
    return this.sessionRef.get();
  }

  /**
   * The host of the live session, or null once the session is gone.
   */
  private PlayableHost getJsHandler() {
    PlayableSession session = this.getSession();
    if (session == null) {
      return null;
    }
    return session.getHost();
  }

  /**
   * Returns null for an unknown name, for a handler that replies null, and when a handler throws;
   * the throwable is reported rather than rethrown, so callers never get an exception from a
   * handler.
   */
  public JSONObject invokeHandler(String method, JSONObject params) {
    try {
      JsHandler handler = this.handlers.get(method);

      if (handler != null) {
        return handler.handle(params);
      }
    } catch (Throwable throwable) {
      ErrorReporter.error(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""), throwable);
    }
    return null;
  }

  /**
   * Unregisters both sensor listeners, accelerometer first; PlayableSession.releaseSensors calls
   * it and swallows any failure.
   */
  public void enableSensors() {
    DeviceSensors.unregisterListener(this.context, this.accelerometerListener);
    DeviceSensors.unregisterListener(this.context, this.gyroscopeListener);
  }
}
