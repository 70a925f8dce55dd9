package com.weltedex.plugin.action;

/**
 * Plugin LinuxRemoteToFTP: copies files from an SSH host to an FTP server (see FileTransferPlugin).
 */
public class LinuxRemoteToFTPPlugin extends FileTransferPlugin {

    public LinuxRemoteToFTPPlugin() {
    }
}
