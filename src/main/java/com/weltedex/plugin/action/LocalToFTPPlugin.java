package com.weltedex.plugin.action;

/**
 * Plugin LocalToFTP: copies files from the local disk to an FTP server (see FileTransferPlugin).
 */
public class LocalToFTPPlugin extends FileTransferPlugin {

    public LocalToFTPPlugin() {
    }
}
