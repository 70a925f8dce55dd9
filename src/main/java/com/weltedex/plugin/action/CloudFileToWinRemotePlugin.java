package com.weltedex.plugin.action;

/**
 * Plugin CloudFileToWinRemote: copies files from the cloud file system to a Windows share (see FileTransferPlugin).
 */
public class CloudFileToWinRemotePlugin extends FileTransferPlugin {

    public CloudFileToWinRemotePlugin() {
    }
}
