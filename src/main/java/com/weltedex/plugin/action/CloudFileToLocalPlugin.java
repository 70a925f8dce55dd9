package com.weltedex.plugin.action;

/**
 * Plugin CloudFileToLocal: copies files from the cloud file system to the local disk (see FileTransferPlugin).
 */
public class CloudFileToLocalPlugin extends FileTransferPlugin {

    public CloudFileToLocalPlugin() {
    }
}
