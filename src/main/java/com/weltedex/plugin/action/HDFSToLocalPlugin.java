package com.weltedex.plugin.action;

/**
 * Plugin HDFSToLocal: copies files from HDFS to the local disk (see FileTransferPlugin).
 */
public class HDFSToLocalPlugin extends FileTransferPlugin {

    public HDFSToLocalPlugin() {
    }
}
