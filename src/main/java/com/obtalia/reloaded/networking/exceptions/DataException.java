package com.obtalia.reloaded.networking.exceptions;

/**
 * Thrown when the server answered but the data it sent cannot be used.
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
