package com.tscloud.sdk.cloudindexdb.exception;

/**
 * Stands in for the cloudindexdb SDK's exception of the same name (outside code that no registry
 * serves): a mapping (document type) to create exists already.
 */
public class ExistMappingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExistMappingException(String message) {
        super(message);
    }
}
