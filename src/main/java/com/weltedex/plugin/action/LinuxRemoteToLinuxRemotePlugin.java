package com.weltedex.plugin.action;

/**
 * Plugin LinuxRemoteToLinuxRemote: copies files from an SSH host to an SSH host (see FileTransferPlugin).
 */
public class LinuxRemoteToLinuxRemotePlugin extends FileTransferPlugin {

    public LinuxRemoteToLinuxRemotePlugin() {
    }
}
