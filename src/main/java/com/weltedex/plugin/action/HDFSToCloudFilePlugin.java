package com.weltedex.plugin.action;

/**
 * Plugin HDFSToCloudFile: copies files from HDFS to the cloud file system (see FileTransferPlugin).
 */
public class HDFSToCloudFilePlugin extends FileTransferPlugin {

    public HDFSToCloudFilePlugin() {
    }
}
