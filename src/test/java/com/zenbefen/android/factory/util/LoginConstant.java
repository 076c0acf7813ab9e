package com.zenbefen.android.factory.util;

/**
 * Stands in, for the tests, for the login module's class that CompLoginConstant reaches by name.
 */
public class LoginConstant {
    /**
     * clearLoginActivities adds 1 and clearAll adds 10, so 11 means one call of each.
     */
    public static int calls;

    public static void clearLoginActivities() {
        calls++;
    }

    public static void clearAll() {
        calls += 10;
    }
}
