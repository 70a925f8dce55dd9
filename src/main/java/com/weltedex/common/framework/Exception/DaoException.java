/*
 * Checked exception built from a message, a cause or both, so every method that throws it must
 * declare it or catch it.
 */
package com.weltedex.common.framework.Exception;

public class DaoException extends Exception {

    private static final long serialVersionUID = 1L;

    public DaoException(String message) {
        super(message);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }

    public DaoException(Throwable cause) {
        super(cause);
    }
}
