package com.weltedex.plugin.action;

/**
 * Plugin LocalToWinRemote: copies files from the local disk to a Windows share (see FileTransferPlugin).
 */
public class LocalToWinRemotePlugin extends FileTransferPlugin {

    public LocalToWinRemotePlugin() {
    }
}
