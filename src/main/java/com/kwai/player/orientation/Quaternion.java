/*
 * Stores a rotation as four floats, builds it from the rotation part of a 4x4 matrix, and reads
 * back yaw, pitch and roll. Each angle getter first asks getPole whether the rotation is near
 * straight up or down. If it is, the getter switches to a formula that avoids that singular case.
 * The Degrees variants scale the radian results.
 */
package com.kwai.player.orientation;

import com.hunting.matrix_callershow.StringDecoder;
import com.common.util.math.SystemInfo;

/**
 * 四元组
 * 四元数就是由四个元素组成的数。一个四元数有三个虚部和一个实部。
 */
public class Quaternion {
    /**
     * Index 0 holds the real part: setIdentity stores 1 there, and the non-negative-trace branch
     * of fromMatrixElements writes its half square root there.
     */
    private final float[] components;

    public Quaternion() {
        super();
        this.components = new float[4];
        this.setIdentity();
    }

    private void setComponents(float x, float y, float z, float w) {
        this.components[0] = x;
        this.components[1] = y;
        this.components[2] = z;
        this.components[3] = w;
    }

    /**
     * Reads the 3x3 rotation part column by column, since setFromMatrix passes elements 0-2, 4-6
     * and 8-10 of a column-major 4x4 matrix. The branch is chosen by the trace or by the largest
     * diagonal element, which keeps the square root argument well above zero. Example: for the
     * identity matrix t = 3 and s = 2, so the three imaginary parts are 0 and the real part is 1,
     * matching setIdentity.
     */
    private void fromMatrixElements(final boolean isOrthonormal, float x0, float x1, float x2, float y0, float y1, float y2, float z0, float z1, float z2) {
        // When the flag is true each column is scaled to unit length first; setFromMatrix passes
        // false, so it relies on the matrix already having unit columns.
        if (isOrthonormal) {///> 是否需要归一化
            final float sx = 1.0f / Vector3.length(x0, x1, x2);
            final float sy = 1.0f / Vector3.length(y0, y1, y2);
            final float sz = 1.0f / Vector3.length(z0, z1, z2);
            x0 *= sx;
            x1 *= sx;
            x2 *= sx;
            y0 *= sy;
            y1 *= sy;
            y2 *= sy;
            z0 *= sz;
            z1 *= sz;
            z2 *= sz;
        }
        final float t = x0 + y1 + z2;
        if (t >= 0.0f) {
            final float s = (float) Math.sqrt(t + 1.0f);
            final float s2 = 0.5f / s;
            final float x3 = (x2 - z0) * s2;
            final float y3 = (y0 - x1) * s2;
            final float z3 = (z1 - y2) * s2;
            final float w3 = s * 0.5f;
            this.setComponents(w3, z3, x3, y3);
        } else if (x0 > y1 && x0 > z2) {
            final float s = (float) Math.sqrt(1.0 + x0 - y1 - z2);
            final float s2 = 0.5f / s;
            final float x4 = (z0 + x2) * s2;
            final float y4 = (z1 - y2) * s2;
            final float z4 = (x1 + y0) * s2;
            final float w4 = s * 0.5f;
            this.setComponents(y4, w4, z4, x4);
        } else if (y1 > z2) {
            final float s3 = (float) Math.sqrt(1.0 + y1 - x0 - z2);
            final float s4 = 0.5f / s3;
            final float x5 = (x1 + y0) * s4;
            final float y5 = (y2 + z1) * s4;
            final float z5 = (x2 - z0) * s4;
            final float w5 = s3 * 0.5f;
            this.setComponents(z5, x5, w5, y5);
        } else {
            final float s3 = (float) Math.sqrt(1.0 + z2 - x0 - y1);
            final float s4 = 0.5f / s3;
            final float x5 = (z0 + x2) * s4;
            final float y5 = (y2 + z1) * s4;
            final float z5 = (y0 - x1) * s4;
            final float w5 = s3 * 0.5f;
            this.setComponents(z5, x5, y5, w5);
        }
    }

    /**
     * 设置四组个组件的元素
     */
    public void setIdentity() {
        this.setComponents(1, 0, 0, 0);
    }

    /**
     * 更新四元组的值
     *
     * @param mat 矩阵
     */
    public void setFromMatrix(float[] mat) {
        fromMatrixElements(false, mat[0], mat[1], mat[2], mat[4], mat[5], mat[6], mat[8], mat[9], mat[10]);
    }

    /**
     * 返回极点方向
     *
     * @return 1、-1 或 0
     */
    public int getPole() {
        // A value beyond ±0.499, close to the ±0.5 limit, means pitch is near ±90 degrees, where
        // yaw and roll cannot be told apart.
        final float norm = this.components[1] * this.components[2] + this.components[3] * this.components[0];
        if (norm > 0.499f) {
            return 1;
        }
        if (norm < -0.499f) {
            return -1;
        }
        return 0;
    }

    /**
     * 偏航
     *
     * @return 弧度
     */
    public float getYawRadians() {
        final float x = this.components[0];
        final float y = this.components[1];
        final float z = this.components[2];
        final float w = this.components[3];
        final int pole = this.getPole();
        // At a pole, yaw takes the whole rotation from two components, and getRollRadians reports
        // 0.
        return ((pole == 0) ? SystemInfo.atan2(2.0f * (x * w + y * z), 1.0f - 2.0f * (y * y + w * w)) : (pole * 2.0f * SystemInfo.atan2(z, x)));
    }

    /**
     * 弧度转换为角度
     *
     * @return 角度
     */
    public float getYawDegrees() {
        // 57.295776 is 180/π, turning radians into degrees.
        return (this.getYawRadians() * 57.295776f);
    }

    /**
     * 俯仰
     *
     * @return 弧度
     */
    public float getPitchRadians() {
        final float x = this.components[0];
        final float y = this.components[1];
        final float z = this.components[2];
        final float w = this.components[3];
        final int pole = this.getPole();
        // Near a pole, pitch is set to ±π/2 directly instead of going through asin; off the poles,
        // the asin argument is passed through SystemInfo.clamp with bounds -1 and 1.
        return (float) ((pole == 0) ? Math.asin(SystemInfo.clamp(2.0f * (x * y - z * w), -1.0f, 1.0f)) : (pole * 3.1415927f * 0.5f));
    }

    /**
     * 弧度转换为角度
     *
     * @return 角度
     */
    public float getPitchDegrees() {
        return (this.getPitchRadians() * 57.295776f);
    }

    /**
     * 翻滚
     *
     * @return 弧度
     */
    public float getRollRadians() {
        final float x = this.components[0];
        final float y = this.components[1];
        final float z = this.components[2];
        final float w = this.components[3];
        final int pole = this.getPole();
        return ((pole == 0) ? SystemInfo.atan2(2.0f * (x * z + w * y), 1.0f - 2.0f * (z * z + y * y)) : 0.0f);
    }

    /**
     * 弧度转换为角度
     *
     * @return 角度
     */
    public float getRollDegrees() {
        return (this.getRollRadians() * 57.295776f);
    }

    @Override
    public String toString() {
        return String.format(StringDecoder.decode(""), this.components[0], this.components[1], this.components[2], this.components[3]);
    }
}
