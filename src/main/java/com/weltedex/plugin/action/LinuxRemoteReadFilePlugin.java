package com.weltedex.plugin.action;

/**
 * Plugin LinuxRemoteReadFile: lists the files of an SSH host (see FileReadPlugin).
 */
public class LinuxRemoteReadFilePlugin extends FileReadPlugin {

    public LinuxRemoteReadFilePlugin() {
    }
}
