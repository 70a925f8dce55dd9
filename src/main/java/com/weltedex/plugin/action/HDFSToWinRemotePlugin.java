package com.weltedex.plugin.action;

/**
 * Plugin HDFSToWinRemote: copies files from HDFS to a Windows share (see FileTransferPlugin).
 */
public class HDFSToWinRemotePlugin extends FileTransferPlugin {

    public HDFSToWinRemotePlugin() {
    }
}
