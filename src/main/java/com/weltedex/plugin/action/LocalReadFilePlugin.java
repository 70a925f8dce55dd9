package com.weltedex.plugin.action;

/**
 * Plugin LocalReadFile: lists the files of the local disk (see FileReadPlugin).
 */
public class LocalReadFilePlugin extends FileReadPlugin {

    public LocalReadFilePlugin() {
    }
}
