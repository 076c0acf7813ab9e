package com.zenbefen.android.factory.constants;

/**
 * How the app's main screen shows its modules (config attrs/mainUI): one module, or a tab bar.
 */
public enum MainUI {
    /**
     * The names must match the config text if it is read with valueOf.
     */
    single, tabbed
}
