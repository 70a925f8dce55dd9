package com.weltedex.plugin.action;

/**
 * Plugin FTPReadFile: lists the files of an FTP server (see FileReadPlugin).
 */
public class FTPReadFilePlugin extends FileReadPlugin {

    public FTPReadFilePlugin() {
    }
}
