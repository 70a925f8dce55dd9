package com.weltedex.plugin.action;

/**
 * Plugin CloudFileToLinuxRemote: copies files from the cloud file system to an SSH host (see FileTransferPlugin).
 */
public class CloudFileToLinuxRemotePlugin extends FileTransferPlugin {

    public CloudFileToLinuxRemotePlugin() {
    }
}
