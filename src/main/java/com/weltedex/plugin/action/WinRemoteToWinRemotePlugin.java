package com.weltedex.plugin.action;

/**
 * Plugin WinRemoteToWinRemote: copies files from a Windows share to a Windows share (see FileTransferPlugin).
 */
public class WinRemoteToWinRemotePlugin extends FileTransferPlugin {

    public WinRemoteToWinRemotePlugin() {
    }
}
