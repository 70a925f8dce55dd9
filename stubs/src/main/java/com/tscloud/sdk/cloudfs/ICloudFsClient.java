/*
 * Stands in for com.tscloud.sdk.cloudfs.ICloudFsClient of the TSCloud cloud file system SDK, which
 * no registry serves. Written from the callers in this project; see LocalCloudFsClient.
 */
package com.tscloud.sdk.cloudfs;

import com.tscloud.sdk.cloudfs.bigfile.BigFileConfig;
import com.tscloud.sdk.cloudfs.ignite.IgfsApiConfig;
import com.tscloud.sdk.cloudfs.smallfile.SmallFileConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A client of the cloud file system. Paths start at the file system's root ("/a/b.txt"); null,
 * "" and "/" are the root. Ids are the entries' paths, so a path may be given where an id is asked.
 */
public interface ICloudFsClient {

    void setConfig(BigFileConfig config);

    void setConfig(SmallFileConfig config);

    void setConfig(IgfsApiConfig config);

    boolean exist(String path) throws IOException;

    /** The files and folders directly in the folder. */
    List<CloudFile> listFileAndDir(String path) throws IOException;

    /** The files and folders directly in the folder with this id. */
    List<CloudFile> listFileAndDirById(String id) throws IOException;

    /** The files (not folders) under the folder, at any depth. */
    List<CloudFile> listFiles(String path) throws IOException;

    /** The files under the folder, at any depth, whose name contains nameFilter (null: all). */
    List<CloudFile> listFiles(String path, String nameFilter) throws IOException;

    /** The folders directly in the folder. */
    List<CloudFile> listDir(String path) throws IOException;

    /** Creates the folder and any missing parents. */
    void mkDirs(String dirs) throws IOException;

    /** The number of files under the folder, at any depth, whose name contains filter (null: all). */
    long count(String dir, String filter) throws IOException;

    /** The file's content. */
    InputStream getInputStream(String path) throws IOException;

    /** Writes the stream's content as the file at path (replacing it), creating missing folders. */
    void writeFile(String path, InputStream in) throws IOException;

    /** Deletes the file, or the folder with everything in it; false when there is none. */
    boolean deleteFile(String idOrPath) throws IOException;

    /** The entry with this id or path, or null. */
    CloudFile getFile(String idOrPath) throws IOException;

    /** Capacity and used bytes of the file system. */
    FSStatus getStatus() throws IOException;

    /** Ends the use of the client; the stand-in holds nothing open, so it stays usable. */
    void close();
}
