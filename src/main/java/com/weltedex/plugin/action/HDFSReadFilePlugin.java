package com.weltedex.plugin.action;

/**
 * Plugin HDFSReadFile: lists the files of HDFS (see FileReadPlugin).
 */
public class HDFSReadFilePlugin extends FileReadPlugin {

    public HDFSReadFilePlugin() {
    }
}
