package com.weltedex.plugin.action;

/**
 * Plugin LocalToHDFS: copies files from the local disk to HDFS (see FileTransferPlugin).
 */
public class LocalToHDFSPlugin extends FileTransferPlugin {

    public LocalToHDFSPlugin() {
    }
}
