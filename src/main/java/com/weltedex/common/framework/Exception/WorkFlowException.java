/*
 * Checked exception that callers must declare or catch; a null cause in the cause-only form leaves
 * the message null.
 */
package com.weltedex.common.framework.Exception;

public class WorkFlowException extends Exception {

    private static final long serialVersionUID = 1L;

    public WorkFlowException(String message) {
        super(message);
    }

    public WorkFlowException(String message, Throwable cause) {
        super(message, cause);
    }

    public WorkFlowException(Throwable cause) {
        super(cause);
    }
}
