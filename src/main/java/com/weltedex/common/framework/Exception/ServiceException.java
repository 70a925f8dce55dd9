/*
 * Checked exception with three constructors: a message alone, a message with a cause, or a cause
 * alone.
 */
package com.weltedex.common.framework.Exception;

public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
