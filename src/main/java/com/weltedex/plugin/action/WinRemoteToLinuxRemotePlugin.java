package com.weltedex.plugin.action;

/**
 * Plugin WinRemoteToLinuxRemote: copies files from a Windows share to an SSH host (see FileTransferPlugin).
 */
public class WinRemoteToLinuxRemotePlugin extends FileTransferPlugin {

    public WinRemoteToLinuxRemotePlugin() {
    }
}
