package com.weltedex.plugin.action;

/**
 * Plugin LinuxRemoteToLocal: copies files from an SSH host to the local disk (see FileTransferPlugin).
 */
public class LinuxRemoteToLocalPlugin extends FileTransferPlugin {

    public LinuxRemoteToLocalPlugin() {
    }
}
