/*
 * Makes reflective members accessible for callers of makeAccessible. It first tries writing a flag
 * through an object obtained from a class loaded by name, and falls back to setAccessible(true).
 * Both that object and the AccessibleObject field are looked up once per instance, during field
 * initialization. createUnsafeInstance also stores the loaded class in the static unsafeClass,
 * which trySetAccessibleUnsafe needs later.
 */
package com.google.gson.internal.reflect;

import com.google.gson.JsonIOException;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

final class AccessibleOverrider extends ReflectionAccessor {
    private static Class unsafeClass;
    private final Object unsafeInstance = createUnsafeInstance();
    private final Field overrideField = findOverrideField();

    @Override
    public void makeAccessible(AccessibleObject ao) {
        // If the first path is unavailable or fails, setAccessible is tried, and a
        // SecurityException is rewrapped as JsonIOException.
        if (!trySetAccessibleUnsafe(ao)) {
            try {
                ao.setAccessible(true);
            } catch (SecurityException e) {
                throw new JsonIOException(StringDecoder.decode("") + ao + StringDecoder.decode(""), e);
            }
        }
    }

    boolean trySetAccessibleUnsafe(AccessibleObject ao) {
        // Either lookup may have failed at construction and left null; this disables the path
        // rather than throwing.
        if (this.unsafeInstance == null || this.overrideField == null) {
            return false;
        }
        try {
            // The long returned by the first call for overrideField is passed, with the target and
            // true, to the second call. Any reflective failure returns false so that
            // makeAccessible falls back.
            long overrideOffset = (Long) unsafeClass.getMethod(StringDecoder.decode(""), Field.class)
                    .invoke(this.unsafeInstance, this.overrideField);
            unsafeClass.getMethod(StringDecoder.decode(""), Object.class, long.class, boolean.class)
                    .invoke(this.unsafeInstance, ao, overrideOffset, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when loading the class, finding its field or reading it fails; unsafeClass may
     * still have been set in that case.
     */
    private static Object createUnsafeInstance() {
        Object obj = null;
        try {
            unsafeClass = Class.forName(StringDecoder.decode(""));
            Field f = unsafeClass.getDeclaredField(StringDecoder.decode(""));
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            return obj;
        }
    }

    private static Field findOverrideField() {
        try {
            return AccessibleObject.class.getDeclaredField(StringDecoder.decode(""));
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
