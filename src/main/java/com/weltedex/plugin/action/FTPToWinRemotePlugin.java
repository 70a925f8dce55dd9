package com.weltedex.plugin.action;

/**
 * Plugin FTPToWinRemote: copies files from an FTP server to a Windows share (see FileTransferPlugin).
 */
public class FTPToWinRemotePlugin extends FileTransferPlugin {

    public FTPToWinRemotePlugin() {
    }
}
