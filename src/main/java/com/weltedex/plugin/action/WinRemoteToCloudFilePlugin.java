package com.weltedex.plugin.action;

/**
 * Plugin WinRemoteToCloudFile: copies files from a Windows share to the cloud file system (see FileTransferPlugin).
 */
public class WinRemoteToCloudFilePlugin extends FileTransferPlugin {

    public WinRemoteToCloudFilePlugin() {
    }
}
