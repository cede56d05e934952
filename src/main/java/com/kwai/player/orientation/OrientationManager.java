/*
 * Combines touch gestures and device orientation sensing into one orientation filter. The
 * constructor copies the builder settings and builds the filter and tracker. initialize then
 * creates a TouchGestures and an OrientationSensor, whose listeners forward every value and matrix
 * into the shared filter. Finally applyState turns each input on or off for the chosen mode.
 * Callers read results through getRotationMatrix or getPose, pass touches in through onTouchEvent
 * once enable has been called, and control the sensor with pause, resume and release.
 */
package com.kwai.player.orientation;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * 方向管理类
 */
public class OrientationManager {
    private Context context;
    private TouchGestures touchGestures;
    private OrientationSensor orientationSensor;
    private OrientationFilter filter;
    /**
     * Built from kind in the constructor and only read by getPose; the filter, not the tracker,
     * receives the gesture and sensor updates.
     */
    protected SensorTracker tracker;
    /**
     * 状态切换
     */
    private int state = 0;
    /**
     * Copied from the builder (default 1); isSensorFusion reports whether it equals 1, and
     * SensorTracker receives it at construction.
     */
    private int kind = 1;
    /**
     * Set only by enable and never cleared, not even by release; until it is true, onTouchEvent
     * drops every event.
     */
    private boolean started = false;

    /**
     * Passed to the gesture handler as its filter flag each time applyState enables or disables
     * gestures.
     */
    private boolean useFilter;

    /*
     * 封装好的builder类
     * */
    public static class Builder {
        private Context context;

        private boolean useFilter = false;

        /**
         * Becomes the manager's initial state: 0 is sensor only, 1 is gestures only, and 2 (the
         * default) is both; see applyState.
         */
        private int mode = 2;

        private int kind = 1;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUseFilter(boolean useFilter) {
            this.useFilter = useFilter;
            return this;
        }


        public OrientationManager build() {
            return new OrientationManager(this);
        }

        public Builder setKind(int kind) {
            this.kind = kind;
            return this;
        }
    }

    /**
     * 传感器变化监听
     */
    interface RotationListener {
        void onRotationChanged(int rotation);

        void onMatrixChanged(float[] mat);

        boolean onOrientationChanged(float[] degrees);
    }

    /**
     * 事件变化监听
     */
    interface ValueListener {
        void onValueChanged(float angle);

        void onValuesChanged(float x, float y);
    }

    /**
     * Order matters: the filter must exist before initialize runs, because the listeners installed
     * there forward every callback to it.
     */
    public OrientationManager(Builder builder) {
        this.context = builder.context;
        this.state = builder.mode;
        this.useFilter = builder.useFilter;
        this.kind = builder.kind;
        this.filter = OrientationFilter.builder().build();
        this.tracker = new SensorTracker(kind);
        this.initialize();
    }

    /**
     * Despite its name this toggles the touch gesture handler, and it reapplies useFilter on every
     * call.
     */
    private void setFilterActive(boolean state) {
        if (this.touchGestures != null) {
            this.touchGestures.setEnabled(state);
        }
        this.touchGestures.setFilterEnabled(this.useFilter);
    }

    /**
     * Starts the sensor with fusion enabled when state is true and stops it when false; it does
     * nothing when no sensor was created.
     */
    private void setSensorActive(boolean state) {
        if (this.orientationSensor != null && state) {
            this.orientationSensor.start(context, true);
        } else if (this.orientationSensor != null) {
            this.orientationSensor.stop(this.context);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public void initialize() {
        this.createTouchGestures();
        this.createOrientationSensor();
        this.applyState(this.state);
    }

    /**
     * Example: applyState(1) enables gestures and stops the sensor, while applyState(0) disables
     * gestures and falls through to start the sensor. Any value other than 0, 1 or 2 is stored in
     * state but changes neither input.
     */
    public void applyState(int state) {
        Log.d(StringDecoder.decode(""), StringDecoder.decode("") + state);
        this.state = state;
        switch (this.state) {
            default: {
                return;
            }
            case 0: {///> 仅传感器
                this.setFilterActive(false);
                break;
            }
            case 1: {///> 仅手势
                this.setFilterActive(true);
                this.setSensorActive(false);
                return;
            }
            case 2: {///> 手势与传感器
                this.setFilterActive(true);
                break;
            }
        }
        // Only states 0 and 2 reach this line; state 1 and unknown values have already returned.
        this.setSensorActive(true);
    }

    /**
     * 调整屏幕宽度尺寸
     *
     * @param w 宽度
     * @param h 高度
     */
    public void setScreenSize(int w, int h) {
        if (this.filter != null) {
            this.filter.setScreenSize(w, h);
        }
    }

    /**
     * 接收手势传感器
     *
     * @param event 手势事件
     * @return 是否接受该事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        String decodeString;
        String decodeString2;
        // Returns false after logging when enable has not been called or no gesture handler
        // exists; otherwise the handler's own result decides whether the event is consumed.
        if (!this.started) {
            decodeString = StringDecoder.decode("");
            decodeString2 = "";
        } else {
            if (this.touchGestures != null) {
                return this.touchGestures.handleTouchEvent(event);
            }
            decodeString = StringDecoder.decode("");
            decodeString2 = "";
        }
        Log.d(decodeString, StringDecoder.decode(decodeString2));
        return false;
    }

    /**
     * 创建手势处理器
     */
    public void createTouchGestures() {
        // Gesture values reach the filter either as a single angle or as a longitude/latitude
        // pair.
        this.touchGestures = new TouchGestures(this.context);
        if (this.touchGestures != null) {
            this.touchGestures.setValueListener(new ValueListener() {
                @Override
                public void onValueChanged(float angle) {
                    OrientationManager.this.filter.updateValue(angle);
                }

                @Override
                public void onValuesChanged(float longitude, float latitude) {
                    OrientationManager.this.filter.updateValues(longitude, latitude);
                }
            });
        }
    }

    /**
     * 创建传感器监听
     */
    public void createOrientationSensor() {
        // The OrientationSensor constructor already starts the sensor, so it is registered before
        // applyState runs; applyState(1) then stops it.
        this.orientationSensor = new OrientationSensor(this.context);
        if (this.orientationSensor != null) {
            this.orientationSensor.setListener(new RotationListener() {
                @Override
                public void onRotationChanged(int rotation) {///> 显示旋转变化
                    OrientationManager.this.filter.updateDisplayRotation(rotation);
                }

                @Override
                public void onMatrixChanged(float[] matrix) {///> 旋转矩阵变化
                    OrientationManager.this.filter.updateSensorMatrix(matrix);
                }

                @Override
                public boolean onOrientationChanged(float[] degrees) {
                    return OrientationManager.this.filter.updateOrientation(degrees);
                }
            });
        }
    }

    /**
     * Returns null only when no filter exists, and the constructor always creates one.
     */
    public float[] getRotationMatrix() {
        if (this.filter != null) {
            return this.filter.getRotationMatrix();
        }
        return null;
    }

    public Mesh getPose() {
        if (this.tracker != null) {
            return this.tracker.getMesh();
        }
        return null;
    }

    public void enable() {
        this.started = true;
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /*
     * 释放手势与传感器
     * */
    public void release() {
        // After release, resume and pause do nothing because both fields are null.
        if (this.touchGestures != null) {
            this.touchGestures.setEnabled(false);
            this.touchGestures = null;
        }
        if (this.orientationSensor != null) {
            this.orientationSensor.stop(this.context);
            this.orientationSensor = null;
        }
    }

    /*
     * 重置追踪
     * */
    public int resetTracking() {
        // The result is always 0, whatever the filter does.
        if (this.filter != null) {
            this.filter.reset();
        }
        return 0;
    }

    /*
     * 恢复方向更新
     */
    public void resume() {
        // Restarts the sensor with fusion enabled regardless of the current state, so calling this
        // in gesture-only mode turns the sensor back on.
        if (this.orientationSensor != null) {
            this.orientationSensor.start(this.context, true);
        }
    }

    /**
     * 暂停方向更新
     */
    public void pause() {
        if (this.orientationSensor != null) {
            this.orientationSensor.stop(this.context);
        }
    }

    /**
     * 是否为传感器融合
     *
     * @return 为传感器融合类型
     */
    public boolean isSensorFusion() {
        return kind == 1;
    }
}
