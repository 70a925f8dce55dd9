package com.weltedex.plugin.action;

/**
 * Plugin LocalToLocal: copies files from the local disk to the local disk (see FileTransferPlugin).
 */
public class LocalToLocalPlugin extends FileTransferPlugin {

    public LocalToLocalPlugin() {
    }
}
