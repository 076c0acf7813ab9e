package com.zenbefen.android.factory.util;

/**
 * Calls into optional modules by name; when the class or method is absent the answer is null.
 */
public class ReflectUtil {

    /** Calls the static method; null when it is absent or fails. */
    public static Object invoke(String className, String method, Class[] types, Object... args) {
        try {
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Makes an instance with the constructor and returns what the method gives on it; null when absent. */
    public static Object invokeByConstructor(String className, Class[] ctorTypes, Object[] ctorArgs,
                                             String method, Class[] types, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            return cls.getMethod(method, types).invoke(cls.getConstructor(ctorTypes).newInstance(ctorArgs), args);
        } catch (Throwable e) {
            return null;
        }
    }
}
