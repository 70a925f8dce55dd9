package com.weltedex.plugin.action;

/**
 * Plugin FTPToCloudFile: copies files from an FTP server to the cloud file system (see FileTransferPlugin).
 */
public class FTPToCloudFilePlugin extends FileTransferPlugin {

    public FTPToCloudFilePlugin() {
    }
}
