package com.weltedex.plugin.action;

/**
 * Plugin LocalToCloudFile: copies files from the local disk to the cloud file system (see FileTransferPlugin).
 */
public class LocalToCloudFilePlugin extends FileTransferPlugin {

    public LocalToCloudFilePlugin() {
    }
}
