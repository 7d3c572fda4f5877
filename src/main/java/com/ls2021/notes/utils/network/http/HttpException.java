/*
 * Unchecked, so callers of BaseAction need not declare it; the cause is null when the failure is
 * an HTTP status.
 */
package com.ls2021.notes.utils.network.http;

/**
 * A call that did not get an answer from the server.
 */
public class HttpException extends RuntimeException {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
