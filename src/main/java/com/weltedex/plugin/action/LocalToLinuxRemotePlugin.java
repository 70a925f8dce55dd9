package com.weltedex.plugin.action;

/**
 * Plugin LocalToLinuxRemote: copies files from the local disk to an SSH host (see FileTransferPlugin).
 */
public class LocalToLinuxRemotePlugin extends FileTransferPlugin {

    public LocalToLinuxRemotePlugin() {
    }
}
