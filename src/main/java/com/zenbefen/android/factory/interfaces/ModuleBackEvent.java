package com.zenbefen.android.factory.interfaces;

/**
 * A module that handles the host's edge flings itself.
 */
public interface ModuleBackEvent {
    /**
     * Named for the fling's direction: left to right, or right to left.
     */
    void left2Right();

    void right2Left();
}
