package com.tscloud.sdk.cloudindexdb.exception;

/**
 * Stands in for the cloudindexdb SDK's exception of the same name (outside code that no registry
 * serves): thrown by {@link com.tscloud.sdk.cloudindexdb.ICloudIndexManager#createIndex} when the
 * index to create exists already.
 */
public class ExistIndexException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExistIndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
