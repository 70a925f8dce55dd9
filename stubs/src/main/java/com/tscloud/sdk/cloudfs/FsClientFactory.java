/*
 * Stands in for com.tscloud.sdk.cloudfs.FsClientFactory of the TSCloud cloud file system SDK,
 * which no registry serves. Written from the callers in this project.
 */
package com.tscloud.sdk.cloudfs;

/**
 * Makes cloud file system clients by kind: 2 small-file without folders, 5 small-file, 3 big-file,
 * 4 big-file without folders, 7 IGFS. The client needs setConfig before use.
 */
public class FsClientFactory {

    public static ICloudFsClient getClient(int type) {
        switch (type) {
            case 2:
            case 4:
                return new LocalCloudFsClient(type, true);
            case 3:
            case 5:
            case 7:
                return new LocalCloudFsClient(type, false);
            default:
                throw new IllegalArgumentException("unknown cloud file system client type: " + type);
        }
    }
}
