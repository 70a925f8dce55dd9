package com.weltedex.plugin.action;

/**
 * Plugin CloudFileReadFile: lists the files of the cloud file system (see FileReadPlugin).
 */
public class CloudFileReadFilePlugin extends FileReadPlugin {

    public CloudFileReadFilePlugin() {
    }
}
