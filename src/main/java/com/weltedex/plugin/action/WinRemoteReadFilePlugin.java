package com.weltedex.plugin.action;

/**
 * Plugin WinRemoteReadFile: lists the files of a Windows share (see FileReadPlugin).
 */
public class WinRemoteReadFilePlugin extends FileReadPlugin {

    public WinRemoteReadFilePlugin() {
    }
}
