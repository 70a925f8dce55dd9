package com.weltedex.plugin.action;

/**
 * Plugin FTPToFTP: copies files from an FTP server to an FTP server (see FileTransferPlugin).
 */
public class FTPToFTPPlugin extends FileTransferPlugin {

    public FTPToFTPPlugin() {
    }
}
