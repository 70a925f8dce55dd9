package com.weltedex.plugin.action;

/**
 * Plugin HDFSToHDFS: copies files from HDFS to HDFS (see FileTransferPlugin).
 */
public class HDFSToHDFSPlugin extends FileTransferPlugin {

    public HDFSToHDFSPlugin() {
    }
}
