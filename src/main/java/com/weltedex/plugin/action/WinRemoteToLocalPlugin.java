package com.weltedex.plugin.action;

/**
 * Plugin WinRemoteToLocal: copies files from a Windows share to the local disk (see FileTransferPlugin).
 */
public class WinRemoteToLocalPlugin extends FileTransferPlugin {

    public WinRemoteToLocalPlugin() {
    }
}
