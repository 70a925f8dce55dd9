package com.weltedex.plugin.action;

/**
 * Plugin FTPToHDFS: copies files from an FTP server to HDFS (see FileTransferPlugin).
 */
public class FTPToHDFSPlugin extends FileTransferPlugin {

    public FTPToHDFSPlugin() {
    }
}
