package com.obtalia.reloaded.networking.exceptions;

/**
 * Thrown when a request cannot reach the server or the server does not answer with a success
 * status. The message says why.
 */
public class ConnectivityException extends Exception {

    public ConnectivityException(String message) {
        super(message);
    }

    public ConnectivityException(String message, Throwable cause) {
        super(message, cause);
    }
}
