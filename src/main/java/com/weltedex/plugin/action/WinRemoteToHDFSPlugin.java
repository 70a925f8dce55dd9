package com.weltedex.plugin.action;

/**
 * Plugin WinRemoteToHDFS: copies files from a Windows share to HDFS (see FileTransferPlugin).
 */
public class WinRemoteToHDFSPlugin extends FileTransferPlugin {

    public WinRemoteToHDFSPlugin() {
    }
}
