/*
 * Checked exception with message, message-and-cause and cause-only forms; the cause-only form
 * takes its message from the cause's toString.
 */
package com.weltedex.common.framework.Exception;

public class JobException extends Exception {

    private static final long serialVersionUID = 1L;

    public JobException(String message) {
        super(message);
    }

    public JobException(String message, Throwable cause) {
        super(message, cause);
    }

    public JobException(Throwable cause) {
        super(cause);
    }
}
