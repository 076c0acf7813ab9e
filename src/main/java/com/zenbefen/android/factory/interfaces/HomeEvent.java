package com.zenbefen.android.factory.interfaces;

/**
 * The module host, as its modules see it.
 */
public interface HomeEvent {
    /**
     * Called by a module to hand control back to the host's home.
     */
    void toHome();

    void rightClick();

    /** Whether the host's side menu is open. */
    boolean isMenuOpen();
}
