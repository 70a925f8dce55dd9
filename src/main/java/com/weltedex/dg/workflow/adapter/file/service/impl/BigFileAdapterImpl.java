/*
 * Reaches a big-file store through the cloud file-system SDK, with Elasticsearch configured for
 * metadata, to test connectivity, list entries and create directories. Each public operation calls
 * getConn, which builds a new client into the shared client field, uses it and then closes it;
 * listChildFileDirAll reads that field during recursion, so it works only after getConn. Listings
 * for a tree mark each entry against the catalogs already registered for the same source id. Since
 * the client lives in an instance field, one adapter object should not serve concurrent calls.
 */
package com.weltedex.dg.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.dg.utils.tool.DataConvert;
import com.weltedex.dg.utils.tool.FileSourceUtil;
import com.weltedex.dg.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgFileSource;
import com.tscloud.sdk.cloudfs.FsClientFactory;
import com.tscloud.sdk.cloudfs.ICloudFsClient;
import com.tscloud.sdk.cloudfs.bigfile.BigFileConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigFileAdapterImpl implements IBigFileAdapter {

    protected Logger log = LoggerFactory.getLogger(getClass());
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set by each getConn call and read by listChildFileDirAll instead of being passed to it as a
     * parameter.
     */
    private ICloudFsClient client = null;

    private String sourceType = null;

    @Override
    public ICloudFsClient getConn(DgFileSource fileSource) throws Exception {
        // Storage endpoint as ip:port; for example, ip node1 and port 9000 give node1:9000.
        String host = fileSource.getIp() + ":" + fileSource.getPort();
        BigFileConfig config = new BigFileConfig();
        // Elasticsearch hosts, cluster, index and document type all come from the file source,
        // while the replica and shard counts are fixed at 3.
        config.setUseEs(true);
        config.setEsHosts(fileSource.getEsIp() + ":" + fileSource.getEsPort());
        config.setEsClusterName(fileSource.getEsClusterName());
        config.setEsIndex(fileSource.getEsIndex());
        config.setEsDocType(fileSource.getDocType());
        config.setReplicasNumber(3);
        config.setShardsNumber(3);
        config.setHost(host);
        String isNoDir = fileSource.getIsNoDir();
        // 无目录模式与目录模式使用不同类型的客户端
        if ("1".equals(isNoDir)) {
            // Only the exact string "1" selects client type 4; null or any other value gets type
            // 3.
            client = FsClientFactory.getClient(4);
        } else {
            client = FsClientFactory.getClient(3);
        }
        client.setConfig(config);
        return client;
    }

    @Override
    public boolean checkConn(DgFileSource fileSource) throws Exception {
        // A null source type fails the check before any client is built.
        this.sourceType = fileSource.getSourceType();
        if (this.sourceType == null) {
            return false;
        }
        client = this.getConn(fileSource);
        // Success rests on getConn returning a non-null client; this method runs no file operation
        // before closing it.
        if (client != null) {
            client.close();
            return true;
        }
        return false;
    }

    @Override
    public boolean exists(DgFileSource fileSource) throws Exception {
        client = this.getConn(fileSource);
        boolean flag = false;
        // The finally block closes the client even when exist throws; a null client leaves the
        // result false.
        if (client != null) {
            try {
                flag = client.exist(fileSource.getFileDir());
            } finally {
                client.close();
            }
        }
        return flag;
    }

    @Override
    public List<FileInfo> listFile(DgFileSource fileSource) throws Exception {
        client = this.getConn(fileSource);
        if (client != null) {
            // 根目录以 null 表示
            if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
                fileSource.setFileDir(null);
            }
            try {
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            // Catalogs are fetched through the remote provider by source id once per listing, not
            // once per entry.
            List<DgFileCatalog> catalogList = this.getDgFileCatalogProvider().findByMap(map);
            for (FileInfo fileInfo : list) {
                // Both flags get the same string, "true" when the path matches a catalog and
                // "false" otherwise, so every returned entry carries both.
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
        }
        // A null client yields null, not an empty list.
        return null;
    }

    @Override
    public List<FileInfo> listFileAll(DgFileSource fileSource) throws Exception {
        client = this.getConn(fileSource);
        if (client != null) {
            try {
                // Unlike listFile, "/" is passed on unchanged and the entries get no catalog
                // marks.
                return DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            } finally {
                client.close();
            }
        }
        return null;
    }

    @Override
    public List<FileInfo> listFileDir(DgFileSource fileSource) throws Exception {

        return null;
    }

    @Override
    public List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception {
        client = this.getConn(fileSource);
        if (client != null) {
            // 根目录以 null 表示
            if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
                fileSource.setFileDir(null);
            }
            // Only the top level is fetched here; each directory is expanded depth-first right
            // after itself, so children follow their parent, for example a, a/x, a/y, b.
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
            List<FileInfo> listTemp = new ArrayList<>();
            for (FileInfo file : list) {
                listTemp.add(file);
                if (file.isDir()) {
                    this.listChildFileDirAll(file.getFilePath(), listTemp);
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            List<DgFileCatalog> catalogList = this.getDgFileCatalogProvider().findByMap(map);
            for (FileInfo fileInfo : listTemp) {
                if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
                    fileInfo.setChecked("true");
                    fileInfo.setChkDisabled("true");
                } else {
                    fileInfo.setChecked("false");
                    fileInfo.setChkDisabled("false");
                }

            }
            client.close();
            return listTemp;
        }

        return null;
    }

    /**
     * Appends every entry below filePath using the client field set by the caller's getConn,
     * recursing once per directory level.
     */
    private void listChildFileDirAll(String filePath, List<FileInfo> list) throws Exception {
        List<FileInfo> listTemp = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(filePath));
        for (FileInfo file : listTemp) {
            if (file.isDir()) {
                list.add(file);
                this.listChildFileDirAll(file.getFilePath(), list);
            } else {
                list.add(file);
            }
        }
    }

    @Override
    public List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception {
        client = this.getConn(fileSource);
        if (client != null) {
            // Lists directories only, with no "/" to null rewrite, and marks them against the
            // catalogs the same way as listFile.
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listDir(fileSource.getFileDir()));
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            List<DgFileCatalog> catalogList = this.getDgFileCatalogProvider().findByMap(map);
            for (FileInfo fileInfo : list) {
                if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
                    fileInfo.setChecked("true");
                    fileInfo.setChkDisabled("true");
                } else {
                    fileInfo.setChecked("false");
                    fileInfo.setChkDisabled("false");
                }

            }
            client.close();
            return list;
        }
        return null;
    }

    @Override
    public List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception {
        client = this.getConn(fileSource);
        if (client != null) {
            // Makes the same listFiles call as listFileAll and returns the entries without catalog
            // marks.
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            client.close();
            return list;
        }
        return null;
    }

    @Override
    public Boolean createDirs(DgFileSource fileSource, String dirs) throws Exception {
        boolean flag = false;
        // Any failure, including building the client, is logged and reported as false instead of
        // thrown.
        try {
            client = this.getConn(fileSource);
            if (client != null) {
                try {
                    client.mkDirs(dirs);
                    // flag becomes true only when mkDirs returns without throwing.
                    flag = true;
                } finally {
                    client.close();
                }
            }
        } catch (Exception e) {
            log.error("创建目录失败", e);
        }
        return flag;
    }


    /**
     * Fetches the catalog provider from DgConsumer on each call instead of caching it.
     */
    private IDgFileCatalogProvider getDgFileCatalogProvider() {
        return DgConsumer.getDgFileCatalogProvider();
    }
}
