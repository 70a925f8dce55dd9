package com.weltedex.plugin.action;

/**
 * Plugin HDFSToFTP: copies files from HDFS to an FTP server (see FileTransferPlugin).
 */
public class HDFSToFTPPlugin extends FileTransferPlugin {

    public HDFSToFTPPlugin() {
    }
}
