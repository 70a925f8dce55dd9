package com.weltedex.plugin.action;

/**
 * Plugin CloudFileToHDFS: copies files from the cloud file system to HDFS (see FileTransferPlugin).
 */
public class CloudFileToHDFSPlugin extends FileTransferPlugin {

    public CloudFileToHDFSPlugin() {
    }
}
