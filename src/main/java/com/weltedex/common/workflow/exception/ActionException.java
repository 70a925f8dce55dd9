package com.weltedex.common.workflow.exception;

/**
 * Failure of a workflow node (plugin action). Checked, so every node step declares it.
 */
public class ActionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ActionException(String message) {
        super(message);
    }

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
