/*
 * Stand-in for the HTTP library's ApiException (no registry serves it): a failed request.
 */
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    /**
     * The library's ApiException also carries an error code; this one keeps only the cause and its
     * message.
     */
    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
