package com.weltedex.plugin.action;

/**
 * Plugin WinRemoteToFTP: copies files from a Windows share to an FTP server (see FileTransferPlugin).
 */
public class WinRemoteToFTPPlugin extends FileTransferPlugin {

    public WinRemoteToFTPPlugin() {
    }
}
