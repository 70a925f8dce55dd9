package com.weltedex.plugin.action;

/**
 * Plugin HDFSToLinuxRemote: copies files from HDFS to an SSH host (see FileTransferPlugin).
 */
public class HDFSToLinuxRemotePlugin extends FileTransferPlugin {

    public HDFSToLinuxRemotePlugin() {
    }
}
