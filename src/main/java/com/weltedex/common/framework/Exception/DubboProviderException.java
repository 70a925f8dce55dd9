/*
 * Checked exception that DubboBaseInterfaceImpl.deleteById throws in place of any mapper failure,
 * keeping that failure's message and the failure itself as the cause.
 */
package com.weltedex.common.framework.Exception;

public class DubboProviderException extends Exception {

    private static final long serialVersionUID = 1L;

    public DubboProviderException(String message) {
        super(message);
    }

    public DubboProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public DubboProviderException(Throwable cause) {
        super(cause);
    }
}
