package com.zenbefen.android.factory.util;

import android.util.Log;

/**
 * Calls into optional modules by name, so that the app runs without them.
 */
public class ReflectUtil {

    /** Calls the public static no-argument method; null when the class or method is absent. */
    public static Object invoke(String className, String methodName) {
        try {
            return Class.forName(className).getMethod(methodName).invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.d("ReflectUtil", className + "." + methodName + " is not in this app");
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
