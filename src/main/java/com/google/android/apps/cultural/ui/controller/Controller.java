package com.google.android.apps.cultural.ui.controller;

/**
 * Interface for controllers, which are bound to and unbound from a UI.
 */
public interface Controller<C extends Controller<C, U>, U extends Controller.UI<C>> {
    /**
     * Binds UI.  Expects the passed in UI to be non-null.
     *
     * @param ui Non-null UI.
     */
    public void bindUI(U ui);

    /**
     * Unbind UI.
     */
    public void unbindUI();

    /**
     * Interface for UIs.  All UIs must subclass this class, to keep type consistency between
     * controller and UI.
     *
     * @param <T> The manager type.
     */
    static interface UI<T> {
        // No methods.
    }
}
