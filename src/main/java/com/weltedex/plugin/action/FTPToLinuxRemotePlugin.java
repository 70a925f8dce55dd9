package com.weltedex.plugin.action;

/**
 * Plugin FTPToLinuxRemote: copies files from an FTP server to an SSH host (see FileTransferPlugin).
 */
public class FTPToLinuxRemotePlugin extends FileTransferPlugin {

    public FTPToLinuxRemotePlugin() {
    }
}
