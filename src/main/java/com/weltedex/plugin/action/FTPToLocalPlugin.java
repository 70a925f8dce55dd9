package com.weltedex.plugin.action;

/**
 * Plugin FTPToLocal: copies files from an FTP server to the local disk (see FileTransferPlugin).
 */
public class FTPToLocalPlugin extends FileTransferPlugin {

    public FTPToLocalPlugin() {
    }
}
