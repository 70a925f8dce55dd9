/*
 * Gives workflow code file operations on an IGFS store described by a FileSource: listing,
 * recursive listing, paging, directory creation, download and deletion. One shared instance caches
 * one SDK client for each pair of ZooKeeper connection string and HDFS URI. initClient builds that
 * client from global config keys plus the source's own addresses, and getConn reuses it for every
 * operation except checkConn. checkConn probes ZooKeeper directly with Curator, then tries a
 * throwaway client and closes both. createFileInfo turns listed CloudFile entries into FileInfo,
 * formatting dates with one shared formatter under a lock.
 */
package com.weltedex.db.workflow.adapter.file.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.FileInfo;
import com.weltedex.db.workflow.adapter.file.service.IIgfsFileAdapter;
import com.weltedex.entity.db.FileSource;
import com.tscloud.sdk.cloudfs.CloudFile;
import com.tscloud.sdk.cloudfs.FsClientFactory;
import com.tscloud.sdk.cloudfs.ICloudFsClient;
import com.tscloud.sdk.cloudfs.ignite.IgfsApiConfig;

import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryNTimes;
import org.apache.zookeeper.data.Stat;

/**
 * IGFS适配器
 */
public class IgfsFileAdapterImpl implements IIgfsFileAdapter {

    /**
     * The key is "<zkConnectionString>_<hdfsUri>", so sources with the same pair share one client.
     * A concurrent map makes putIfAbsent in getConn atomic.
     */
    private Map<String, ICloudFsClient> clientMap = Maps.newConcurrentMap();

    /**
     * SimpleDateFormat keeps mutable state, so createFileInfo only formats while holding its
     * monitor. Being static, it is shared across all callers.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * volatile lets the double-checked lock in getAdapter publish a fully constructed instance to
     * threads that skip the lock.
     */
    private static volatile IgfsFileAdapterImpl adapter;

    private IgfsFileAdapterImpl() {

    }

    /**
     * The first null check avoids locking once the instance exists. The second check, under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static IgfsFileAdapterImpl getAdapter() {
        if (adapter == null) {
            synchronized (IgfsFileAdapterImpl.class) {
                if (adapter == null) {
                    adapter = new IgfsFileAdapterImpl();
                }
            }
        }
        return adapter;
    }

    /**
     * Returns the cached client for the source or builds one. If another thread stored a client
     * for the same key between get and putIfAbsent, the newly built client is closed and the
     * stored one returned, so each key ends up with one client.
     */
    @Override
    public ICloudFsClient getConn(FileSource fileSource) throws Exception {
        ICloudFsClient client = clientMap.get(fileSource.getZkConnectionString() + "_" + fileSource.getHdfsUri());
        if (client == null) {
            client = initClient(fileSource);
            ICloudFsClient existing = clientMap.putIfAbsent(fileSource.getZkConnectionString() + "_" + fileSource.getHdfsUri(), client);
            if (existing != null) {
                client.close();
                client = existing;
            }
        }
        return client;
    }

    /**
     * Takes IGFS names, block size and cache limits from global config and the ZooKeeper and HDFS
     * addresses from the source. A non-numeric value for a size key makes parseInt or parseLong
     * throw NumberFormatException to the caller.
     */
    private ICloudFsClient initClient(FileSource fileSource) throws Exception {
        IgfsApiConfig config = new IgfsApiConfig();
        config.setIgfsName(ConfigHelper.getValue("igfs.fs.name"));
        config.setMetaCacheName(ConfigHelper.getValue("igfs.meta.cache.name"));
        config.setDataCacheName(ConfigHelper.getValue("igfs.data.cache.name"));
        config.setBlockSize(Integer.parseInt(ConfigHelper.getValue("igfs.block.size")));
        config.setDataCacheMaxBlocks(Integer.parseInt(ConfigHelper.getValue("igfs.data.cache.max.blocks")));
        config.setDataCacheMaxSize(Long.parseLong(ConfigHelper.getValue("igfs.data.cache.max.size")));
        config.setZkConnectionString(fileSource.getZkConnectionString());
        config.setHdfsUri(fileSource.getHdfsUri());

        ICloudFsClient client = FsClientFactory.getClient(7);
        client.setConfig(config);
        return client;
    }

    /**
     * Reports reachability as a boolean and never throws: any exception becomes false. ZooKeeper
     * is tried once, with no retries and a 3-second connection timeout. Only if the root node
     * exists is an IGFS client built and asked to list "/". The finally block closes whatever was
     * opened.
     */
    @Override
    public boolean checkConn(FileSource fileSource) throws Exception {
        CuratorFramework framework = null;
        ICloudFsClient client =null;
        try{
            String zkConnectionString = fileSource.getZkConnectionString();
            framework = CuratorFrameworkFactory.builder().connectString(zkConnectionString)
                    .connectionTimeoutMs(3000).retryPolicy(new RetryNTimes(0, 0)).build();
            framework.start();
            Stat stat =framework.checkExists().forPath("/");
            // A missing root node counts as unreachable; the finally block still closes the
            // Curator framework.
            if(stat==null){
                return false;
            }
            client=initClient(fileSource);
            client.listFileAndDir("/");
            client.close();

           return  true;
        }catch (Exception e){
           return  false;
        }finally {
            if (framework !=null){
                framework.close();
            }
            if(client !=null){
                client.close();
            }
        }
    }

    @Override
    public boolean exists(FileSource fileSource) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        URI uri = URI.create(fileSource.getHdfsUri());
        return client.exist(uri.getPath());
    }

    /**
     * Lists only the direct children of the source's file directory, files and directories alike.
     * A null or empty directory means the root.
     */
    @Override
    public List<FileInfo> listFile(FileSource fileSource) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        String p = fileSource.getFileDir();
        if (p == null || p.isEmpty()) {
            p = "/";
        }
        // Collapses doubled slashes in one pass of non-overlapping matches, so /a//b becomes /a/b,
        // but /a///b becomes /a//b.
        String path = p.replaceAll("//", "/");
        List<CloudFile> files = client.listFileAndDir(path);
        List<FileInfo> ret = Lists.newArrayList();
        files.stream().forEach(file -> {
            FileInfo info = createFileInfo(file, path, file.getFile());
            ret.add(info);
        });
        return ret;
    }

    /**
     * Recursive variant of listFile: it returns only files, flattened from every level below the
     * directory, with directories themselves left out.
     */
    @Override
    public List<FileInfo> listFileAll(FileSource fileSource) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        String p = fileSource.getFileDir();
        if (p == null || p.isEmpty()) {
            p = "/";
        }
        String path = p.replaceAll("//", "/");
        return getFiles(client, path);
    }

    /**
     * parentId is the listed directory, and path and filePath are directory + "/" + name. For
     * example, listing /data gives /data/x.csv, and listing / gives //x.csv. Size is stored as its
     * decimal string.
     */
    private FileInfo createFileInfo(CloudFile file, String path, boolean isFile) {
        FileInfo info = new FileInfo();
        info.setName(file.getName());
        info.setFileName(file.getName());
        info.setId(file.getId());
        info.setParentId(path);
        info.setPath(path + "/" + file.getName());
        info.setFilePath(path + "/" + file.getName());
        info.setDir(!isFile);
        synchronized (dateFormat) {
            info.setDate(dateFormat.format(file.getDate()));
        }
        info.setFileSize(file.getLength() + "");
        return info;
    }

    /**
     * Depth-first walk: files are mapped and directories are recursed into. An exception in a
     * subdirectory is printed and that branch is dropped, while its siblings are still processed.
     */
    private List<FileInfo> getFiles(ICloudFsClient client, String path) throws Exception {
        List<CloudFile> files = client.listFileAndDir(path);
        List<FileInfo> ret = Lists.newArrayList();
        files.stream().forEach(file -> {
            if (file.getFile()) {
                FileInfo info = createFileInfo(file, path, file.getFile());
                ret.add(info);
            } else {
                try {
                    ret.addAll(getFiles(client, path + "/" + file.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return ret;
    }

    @Override
    public List<FileInfo> listFileDir(FileSource fileSource) throws Exception {
        return null;
    }

    @Override
    public List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
        return null;
    }

    @Override
    public List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
        return null;
    }

    /**
     * Lists only directories through listDir. Each one is marked as a directory without consulting
     * the entry's own file flag.
     */
    @Override
    public List<FileInfo> listDirTreeChiled(FileSource fileSource, String path) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        String p = path.replaceAll("//", "/");
        List<CloudFile> files = client.listDir(p);
        List<FileInfo> ret = Lists.newArrayList();
        files.stream().forEach(file -> {
            FileInfo info = createFileInfo(file, p, false);
            ret.add(info);
        });
        return ret;
    }

    @Override
    public List<FileInfo> listFilePathAll(FileSource fileSource) throws Exception {
        return null;
    }

    @Override
    public Boolean createDirs(FileSource fileSource, String dirs) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        client.mkDirs(dirs);
        return true;
    }

    /**
     * Counts the entries listFiles returns for the path and name filter. How fileName matches is
     * left to the client.
     */
    @Override
    public int listFileCount(FileSource fileSource, String path, String fileName) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        path = path.replaceAll("//", "/");
        List<CloudFile> files = client.listFiles(path, fileName);
        return files.size();
    }

    /**
     * Fetches the whole filtered listing, then pages it in memory, with startRowNum as a
     * zero-based offset. For example, with 10 entries and pageSize 3: start 4 gives entries 4..6,
     * start 8 gives 8..9, and start 11 gives an empty list.
     */
    @Override
    public List<FileInfo> listFiles(FileSource fileSource, String path, String fileName, int startRowNum, int pageSize) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        path = path.replaceAll("//", "/");
        // path was reassigned, so an effectively final copy is needed for the lambda below.
        String p = path;
        List<CloudFile> files = client.listFiles(path, fileName);
        List<FileInfo> ret = Lists.newArrayList();
        files.stream().forEach(file -> {
            FileInfo info = createFileInfo(file, p, file.getFile());
            ret.add(info);
        });
        if (startRowNum > ret.size()) {
            return Lists.newArrayList();
        }
        if (startRowNum + pageSize <= ret.size()) {
            // Copying the subList means the returned page is not a view into ret.
            return Lists.newArrayList(ret.subList(startRowNum, startRowNum + pageSize));
        }
        return Lists.newArrayList(ret.subList(startRowNum, ret.size()));
    }

    /**
     * Returns the client's stream directly. The cached client stays open, and the stream is the
     * caller's to close.
     */
    @Override
    public InputStream downloadFile(FileSource fileSource, String filePath) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        return client.getInputStream(filePath);
    }

    @Override
    public boolean delFile(FileSource fileSource, String fileIdorPath) throws Exception {
        ICloudFsClient client = getConn(fileSource);
        return client.deleteFile(fileIdorPath);
    }

}
