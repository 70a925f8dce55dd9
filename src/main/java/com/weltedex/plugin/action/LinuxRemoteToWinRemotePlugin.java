package com.weltedex.plugin.action;

/**
 * Plugin LinuxRemoteToWinRemote: copies files from an SSH host to a Windows share (see FileTransferPlugin).
 */
public class LinuxRemoteToWinRemotePlugin extends FileTransferPlugin {

    public LinuxRemoteToWinRemotePlugin() {
    }
}
