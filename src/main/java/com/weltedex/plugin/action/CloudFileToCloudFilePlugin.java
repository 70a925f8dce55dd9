package com.weltedex.plugin.action;

/**
 * Plugin CloudFileToCloudFile: copies files from the cloud file system to the cloud file system (see FileTransferPlugin).
 */
public class CloudFileToCloudFilePlugin extends FileTransferPlugin {

    public CloudFileToCloudFilePlugin() {
    }
}
