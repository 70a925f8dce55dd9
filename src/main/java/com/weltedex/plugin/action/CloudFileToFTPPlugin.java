package com.weltedex.plugin.action;

/**
 * Plugin CloudFileToFTP: copies files from the cloud file system to an FTP server (see FileTransferPlugin).
 */
public class CloudFileToFTPPlugin extends FileTransferPlugin {

    public CloudFileToFTPPlugin() {
    }
}
