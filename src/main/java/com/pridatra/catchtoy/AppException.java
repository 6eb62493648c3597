package com.pridatra.catchtoy;

/**
 * An answer of the backend that the app cannot read.
 */
public class AppException extends Exception {
    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
