/*
 * Reads a small-file cloud store through an ICloudFsClient configured with a name-server address
 * and Elasticsearch settings taken from the file source. Each public operation first calls
 * getConn, which builds a new client and stores it in the shared client field. It then runs one or
 * more list or exist calls and closes that client in a finally block. The listings that present
 * choices to a user mark entries already recorded in the FileCatalog table as checked and
 * disabled. listChildFileDirAll reads the client field, so it works only while a public method
 * holds an open client.
 */
package com.weltedex.db.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.db.utils.tool.DataConvert;
import com.weltedex.db.utils.tool.FileSourceUtil;
import com.weltedex.db.workflow.adapter.file.service.ISmallFileAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;
import com.tscloud.sdk.cloudfs.FsClientFactory;
import com.tscloud.sdk.cloudfs.ICloudFsClient;
import com.tscloud.sdk.cloudfs.smallfile.SmallFileConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据适配
 **/
public class SmallFileAdapterImpl implements ISmallFileAdapter {
    /**
     * Holds the most recent client; every getConn call replaces it, and each public method closes
     * the one it created.
     */
    private ICloudFsClient client = null;
    /**
     * Set only by checkConn.
     */
    private String sourceType = null;

    @Override
    public ICloudFsClient getConn(FileSource fileSource) throws Exception {
        //获取数据连接
        String host = fileSource.getIp() + ":" + fileSource.getPort();

        SmallFileConfig config = new SmallFileConfig();
        config.setUseEs(true);
        config.setEsHosts(fileSource.getEsIp() + ":" + fileSource.getEsPort());
        config.setEsClusterName(fileSource.getEsClusterName());
        config.setEsIndex(fileSource.getEsIndex());
        config.setEsDocType(fileSource.getDocType());
        // Replica and shard counts for the index are fixed at 3.
        config.setReplicasNumber(3);
        config.setShardsNumber(3);
        config.setNsip(host);
        String isNoDir = fileSource.getIsNoDir();
        // Only the exact string "1" selects the first client kind; null or anything else selects
        // the other.
        if ("1".equals(isNoDir)) {
            client = FsClientFactory.getClient(2);
        } else {
            client = FsClientFactory.getClient(5);
        }
        client.setConfig(config);

        return client;
    }

    @Override
    public boolean checkConn(FileSource fileSource) throws Exception {
        sourceType = fileSource.getSourceType();
        // With no source type, checkConn returns false without building a client.
        if (sourceType == null) {
            return false;
        } else {
            client = getConn(fileSource);
            // Success here means a non-null client was obtained and closed.
            if (client != null) {
                client.close();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean exists(FileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null) {
            try {
                // The finally block closes the client after the result is computed, and also when
                // exist throws.
                return client.exist(fileSource.getFileDir());
            } finally {
                client.close();
            }
        } else {
            return false;
        }
    }

    @Override
    public List<FileInfo> listFile(FileSource fileSource) throws Exception {
        client = getConn(fileSource);
        List<FileInfo> list = new ArrayList<>();
        if (client != null) {
            try {
            // The root "/" is listed through the by-id call; every other directory, including
            // null, goes to listFileAndDir.
            if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
                list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDirById(fileSource.getFileDir()));
            } else {
                list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
            }

            // 根据 fileSourceId 查询文件目录表的所有文件
        /*
        * filePath
        * fileSourceId
        *
        * */
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            // Every catalog row for this source id is loaded once and checked against each entry.
            List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
            for (FileInfo fileInfo : list) {
                if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
                    // Paths are not normalized here, unlike the local adapter.
                    fileInfo.setChecked("true");
                    fileInfo.setChkDisabled("true");
                } else {
                    fileInfo.setChecked("false");
                    fileInfo.setChkDisabled("false");
                }
            }

            return list;
            } finally {
                client.close();
            }
        } else {
            // Returns null, not an empty list, when no client was obtained.
            return null;
        }
    }

    @Override
    public List<FileInfo> listFileAll(FileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null) {
            try {
                // Same store call as listFilePathAll; catalog flags are not applied.
                return DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            } finally {
                client.close();
            }
        } else {
            return null;
        }
    }

    @Override
    public List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
        client = getConn(fileSource);
        List<FileInfo> list = new ArrayList<>();
        if (client != null) {
            try {
            if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
                list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDirById(fileSource.getFileDir()));
            } else {
                list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
            }

            //装载目录下的文件和目录
            List<FileInfo> listTemp = new ArrayList<>();
            // Builds a depth-first list in which each entry is followed by all of its descendants.
            // Example: top level [a/, b.txt] with a/ holding c.txt gives [a/, c.txt, b.txt].
            for (FileInfo file : list) {
                listTemp.add(file);
                if (file.isDir()) {
                    // Recursion uses the client field, which is still open because the close only
                    // runs in the finally below.
                    listChildFileDirAll(file.getFilePath(), listTemp);
                }
            }
            // 根据 fileSourceId 查询文件目录表的所有文件
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
            // Flags are applied to the full recursive list, not just the top level.
            for (FileInfo fileInfo : listTemp) {
                if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
                    fileInfo.setChecked("true");
                    fileInfo.setChkDisabled("true");
                } else {
                    fileInfo.setChecked("false");
                    fileInfo.setChkDisabled("false");
                }
            }
            return listTemp;
            } finally {
                client.close();
            }
        } else {
            return null;
        }
    }

    /**
     * 装载目录下的 文件和目录
     *
     * @param filePath
     * @param list
     * @throws Exception
     */
    private void listChildFileDirAll(String filePath, List<FileInfo> list) throws Exception {
        // Called once per directory; recursion depth equals the directory nesting depth below the
        // starting entry.
        List<FileInfo> listTemp = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(filePath));
        for (FileInfo file : listTemp) {
            if (file.isDir()) {
                // Both branches add the entry; only directories go on to recurse.
                list.add(file);
                listChildFileDirAll(file.getFilePath(), list);
            } else {
                list.add(file);
            }
        }
    }

    @Override
    public List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null) {
            try {
            // Only the directories directly under the source's directory are listed.
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listDir(fileSource.getFileDir()));

            // 根据 fileSourceId 查询文件目录表的所有文件
        /*
        * filePath
        * fileSourceId
        *
        * */
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
            for (FileInfo fileInfo : list) {
                if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
                    fileInfo.setChecked("true");
                    fileInfo.setChkDisabled("true");
                } else {
                    fileInfo.setChecked("false");
                    fileInfo.setChkDisabled("false");
                }
            }
            return list;
            } finally {
                client.close();
            }
        } else {
            return null;
        }
    }

    @Override
    public List<FileInfo> listFilePathAll(FileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null) {
            try {
                // Returns the files under the source's directory, converted to FileInfo.
                return DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            } finally {
                client.close();
            }
        } else {
            return null;
        }
    }

    /**
     * 获取FileCatalogProvider服务
     *
     * @return
     */
    private IFileCatalogProvider getFileCatalogProvider() {
        // Looked up again on every call, as in the local adapter.
        return DataBaseConsumer.getFileCatalogProvider();
    }
}
