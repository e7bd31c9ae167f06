package com.google.android.apps.cultural.network;

/**
 * An exception thrown when attempting to connect to the server with an unsupported version of the
 * app.
 */
public class ObsoleteAppVersionException extends RuntimeException {
    /** Constructs a {@link ObsoleteAppVersionException} with no detail message. */
    public ObsoleteAppVersionException() {
        // Both the message and the cause are left null.
        super();
    }

    /** Constructs a {@link ObsoleteAppVersionException} with the specified detail message. */
    public ObsoleteAppVersionException(String detailMessage) {
        super(detailMessage);
    }

    /** Constructs a {@link ObsoleteAppVersionException} with the specified cause. */
    public ObsoleteAppVersionException(Throwable throwable) {
        super(throwable);
    }

    /** Constructs a {@link ObsoleteAppVersionException} with the specified detail message and cause. */
    public ObsoleteAppVersionException(String detailMessage, Throwable throwable) {
        // Keeps the given message rather than one taken from the cause.
        super(detailMessage, throwable);
    }
}
