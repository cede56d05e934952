/*
 * Holds a three-component float vector and offers a static Euclidean length, which Quaternion uses
 * to normalize matrix columns.
 */
package com.kwai.player.orientation;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * 三维向量
 */
public class Vector3 {
    private float[] values;

    /**
     * 计算三维向量的长度
     *
     * @param x x
     * @param y y
     * @param z z
     * @return 向量长度
     */
    public static float length(float x, float y, float z) {
        // Example: length(3, 4, 0) is sqrt(9 + 16 + 0) = 5.
        return (float) Math.sqrt(x * x + y * y + z * z);
    }


    public float getX() {
        return values[0];
    }


    public float getY() {
        return values[1];
    }

    public float getZ() {
        return values[2];
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + getX() + StringDecoder.decode("") + getY() + StringDecoder.decode("") + getZ() + "";
    }
}
