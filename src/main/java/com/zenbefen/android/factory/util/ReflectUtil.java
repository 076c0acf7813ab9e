package com.zenbefen.android.factory.util;

import android.util.Log;

/**
 * Calls into optional modules by name, so that the app runs without them.
 */
public class ReflectUtil {

    /** Calls the public static no-argument method; null when the class or method is absent. */
    public static Object invoke(String className, String methodName) {
        try {
            // getMethod finds public methods only, inherited ones included, and invoke(null) works
            // only for a static method.
            return Class.forName(className).getMethod(methodName).invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A missing class or method is the expected case when the module is left out, so it is
            // only logged and the caller gets null.
            Log.d("ReflectUtil", className + "." + methodName + " is not in this app");
            return null;
        } catch (ReflectiveOperationException e) {
            // Any other reflective failure, such as an exception thrown inside the called method,
            // is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /** Calls the static method with the arguments; null when it is absent or fails. */
    public static Object invoke(String className, String method, Class[] types, Object... args) {
        try {
            // types must match the declared parameter types exactly; a primitive parameter needs
            // int.class and the like, not the wrapper class.
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Throwable e) {
            // Every failure gives null, including one thrown by the method itself, so null cannot
            // tell a missing method from a null result.
            return null;
        }
    }

    /** Makes an instance with the constructor and returns what the method gives on it; null when absent. */
    public static Object invokeByConstructor(String className, Class[] ctorTypes, Object[] ctorArgs,
                                             String method, Class[] types, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            // The instance is made only for this one call and is not kept.
            return cls.getMethod(method, types).invoke(cls.getConstructor(ctorTypes).newInstance(ctorArgs), args);
        } catch (Throwable e) {
            return null;
        }
    }
}
