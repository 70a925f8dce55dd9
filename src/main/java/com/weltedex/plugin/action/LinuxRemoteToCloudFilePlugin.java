package com.weltedex.plugin.action;

/**
 * Plugin LinuxRemoteToCloudFile: copies files from an SSH host to the cloud file system (see FileTransferPlugin).
 */
public class LinuxRemoteToCloudFilePlugin extends FileTransferPlugin {

    public LinuxRemoteToCloudFilePlugin() {
    }
}
