package com.weltedex.plugin.action;

/**
 * Plugin LinuxRemoteToHDFS: copies files from an SSH host to HDFS (see FileTransferPlugin).
 */
public class LinuxRemoteToHDFSPlugin extends FileTransferPlugin {

    public LinuxRemoteToHDFSPlugin() {
    }
}
