package com.weltedex.common.tool.hdfs;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.utils.DateUtil;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HDFS access through the Hadoop client: a FileSystem for hdfs://ip:port and listings as FileInfo
 * rows whose filePath and fileDir are the entry's path without the scheme and authority.
 */
public class HDFSUtils {

    private static final Logger log = LoggerFactory.getLogger(HDFSUtils.class);

    private static final HDFSUtils INSTANCE = new HDFSUtils();

    public static HDFSUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The FileSystem of the name node ip:port. Hadoop caches it per address and user, so callers
     * share one client and do not close it.
     */
    public FileSystem getFileSystem(String ip, int port) throws IOException {
        Configuration conf = new Configuration();
        conf.set("fs.hdfs.impl", "org.apache.hadoop.hdfs.DistributedFileSystem");
        conf.setInt("ipc.client.connect.max.retries", 1);
        conf.setInt("ipc.client.connect.max.retries.on.timeouts", 1);
        return FileSystem.get(URI.create("hdfs://" + ip + ":" + port), conf);
    }

    /** True when the name node answers for the root directory. */
    public boolean checkConn(String ip, int port) {
        try {
            return getFileSystem(ip, port).exists(new Path("/"));
        } catch (Exception e) {
            log.error("hdfs connection to " + ip + ":" + port + " failed: " + e.getMessage());
            return false;
        }
    }

    /** The files and directories directly in dir (blank: the root). */
    public List<FileInfo> listFileAndDir(FileSystem fs, String dir) throws IOException {
        List<FileInfo> list = new ArrayList<FileInfo>();
        for (FileStatus status : fs.listStatus(path(dir))) {
            list.add(toFileInfo(status));
        }
        return list;
    }

    /** Every file and directory under dir, at any depth, each directory before its contents. */
    public List<FileInfo> listFileAll(FileSystem fs, String dir) throws IOException {
        List<FileInfo> list = new ArrayList<FileInfo>();
        collect(fs, path(dir), list);
        return list;
    }

    /**
     * Creates the directory and any missing parents. The path is taken from the root, with or
     * without its leading "/", as the file catalogs pass it.
     */
    public Boolean mkdirs(FileSystem fs, String dir) throws IOException {
        return fs.mkdirs(path(dir == null || dir.startsWith("/") ? dir : "/" + dir));
    }

    private void collect(FileSystem fs, Path dir, List<FileInfo> list) throws IOException {
        for (FileStatus status : fs.listStatus(dir)) {
            list.add(toFileInfo(status));
            if (status.isDirectory()) {
                collect(fs, status.getPath(), list);
            }
        }
    }

    private static Path path(String dir) {
        return new Path(dir == null || dir.trim().isEmpty() ? "/" : dir);
    }

    private static FileInfo toFileInfo(FileStatus status) {
        String path = status.getPath().toUri().getPath();
        FileInfo info = new FileInfo();
        info.setFileName(status.getPath().getName());
        info.setFilePath(path);
        info.setFileDir(path);
        info.setDir(status.isDirectory());
        info.setFileSize(status.getLen() + "");
        info.setDate(DateUtil.longToDate(status.getModificationTime()));
        return info;
    }
}
