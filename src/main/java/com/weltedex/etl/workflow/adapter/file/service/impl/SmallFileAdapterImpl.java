/*
 * Builds a cloud file system client from an EtlFileSource and uses it to list files and
 * directories under the source's fileDir. Each listing method marks every entry that already
 * appears in the ETL file catalog for that source as checked and disabled. Each public method
 * first calls getConn, which stores the new client in the shared client field, and closes that
 * client in a finally block. The recursive helper reads the same field, so it only works while a
 * listing method holds an open client.
 */
package com.weltedex.etl.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.utils.tool.DataConvert;
import com.weltedex.etl.utils.tool.FileSourceUtil;
import com.weltedex.etl.workflow.adapter.file.service.ISmallFileAdapter;
import com.tscloud.sdk.cloudfs.FsClientFactory;
import com.tscloud.sdk.cloudfs.ICloudFsClient;
import com.tscloud.sdk.cloudfs.smallfile.SmallFileConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallFileAdapterImpl implements ISmallFileAdapter {

    /**
     * Holds the most recent client. Every public method reassigns it, and listChildFileDirAll
     * reads it rather than taking the client as a parameter.
     */
    private ICloudFsClient client = null;

    /**
     * Set only by checkConn. A null source type makes that check fail before any client is built.
     */
    private String sourceType = null;

    @Override
    public ICloudFsClient getConn(EtlFileSource fileSource) throws Exception {
        // etl_file_source 的ip配置为nameserver地址
        String host = fileSource.getIp() + ":" + fileSource.getPort();
        // A fresh config is built on each call. The Es settings and the nameserver host are all
        // taken from the same EtlFileSource row.
        SmallFileConfig config = new SmallFileConfig();
        /**es配置*/
        config.setUseEs(true);
        config.setEsHosts(
                fileSource.getEsIp() + ":" + fileSource.getEsPort());      //ip:port
        config.setEsClusterName(fileSource.getEsClusterName());
        config.setEsIndex(fileSource.getEsIndex());
        config.setEsDocType(fileSource.getDocType());
        config.setReplicasNumber(3);                     //es 副本数量
        config.setShardsNumber(3);                       //es 分片数
        /**end*/
        config.setNsip(host);
        // Only the exact string "1" selects factory type 2. Null or any other value gets type 5.
        String isNoDir = fileSource.getIsNoDir();

        if ("1".equals(isNoDir)) {  //辨别文件属性 有无目录文件
            client = FsClientFactory.getClient(2);
        } else {
            client = FsClientFactory.getClient(5);
        }

        // The config is applied after the factory returns the client, so the client carries these
        // settings before it is handed back.
        client.setConfig(config);
        return client;
    }

    @Override
    public boolean checkConn(EtlFileSource fileSource) throws Exception {
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return false;
        }
        //建立连接
        client = getConn(fileSource);
        //如果连接建立成功
        if (client != null) {
            // The check only proves that getConn returned a non-null client. No remote call is
            // made before the client is closed.
            client.close();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean exists(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null) {
            try {
                // The finally block closes the client even when exist throws, and the exception
                // still propagates to the caller.
                return client.exist(fileSource.getFileDir());
            } finally {
                client.close();
            }
        } else {
            return false;
        }
    }


    @Override
    public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        List<FileInfo> list = new ArrayList<>();

        if (client != null) {
            try {
            // Only the exact root "/" uses the by-id listing. Any other path, including a null
            // fileDir, goes to listFileAndDir.
            if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
                list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDirById(fileSource.getFileDir()));
            } else {
                list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
            }

            /**利用map来传查询条件*/
            //通过数据源ID找到所有已经做成作业的文件
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            // Fetches every catalog record for this source id. isChecked then tests each entry's
            // path against them.
            List<EtlFileCatalog> catalogList = getEtlFileCatalogProvider().findByMap(map);

            // checked and chkDisabled are always set together to the same string. For example, a
            // path found in the catalog becomes "true"/"true", and any other path becomes
            // "false"/"false".
            for (FileInfo fileInfo : list) {
                //判断是否已经作业并且添加作业的文件不能被点击
                if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
                    fileInfo.setChecked("true"); //选中
                    fileInfo.setChkDisabled("true"); //不可点击
                } else {
                    fileInfo.setChecked("false"); //默认不选中
                    fileInfo.setChkDisabled("false"); //默认可点击
                }
            }

            return list;
            } finally {
                client.close();
            }
        } else {
            // A null return means no client was obtained. A reachable but empty directory returns
            // an empty list instead.
            return null;
        }
    }

    @Override
    public List<FileInfo> listFileAll(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);

        if (client != null) {
            try {
                // Returns the converted listFiles result as is, without the catalog marking done
                // by the other listings.
                return DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            } finally {
                client.close();
            }
        } else {
            return null;
        }
    }

    /**
     * 获取当前目录，和所有子目录
     */
    @Override
    public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        List<FileInfo> list = new ArrayList<>();
        if (client != null) {
            try {

            if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
                list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDirById(fileSource.getFileDir()));
            } else {
                list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
            }

            // Builds the result in pre-order: each entry is added before its descendants. For
            // example, directory /a holding /a/b.txt yields [/a, /a/b.txt].
            List<FileInfo> listTemp = new ArrayList<>();
            for (FileInfo file : list) {
                listTemp.add(file);
                if (file.isDir()) {
                    // Must run before the finally block closes the client, because the helper uses
                    // the client field.
                    listChildFileDirAll(file.getFilePath(), listTemp);
                }
            }
            /**利用map来传查询条件*/
            //通过数据源ID找到所有已经做成作业的文件
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            List<EtlFileCatalog> catalogList = getEtlFileCatalogProvider().findByMap(map);

            for (FileInfo fileInfo : listTemp) {
                //判断是否已经作业并且添加作业的文件不能被点击
                if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
                    fileInfo.setChecked("true"); //选中
                    fileInfo.setChkDisabled("true"); //不可点击
                } else {
                    fileInfo.setChecked("false"); //默认不选中
                    fileInfo.setChkDisabled("false"); //默认可点击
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
     * 递归遍历子目录文件信息加入list
     */
    private void listChildFileDirAll(String filePath, List<FileInfo> list) throws Exception {
        // Adds every child, whether file or directory, and recurses only into directories. The
        // list passed in therefore grows in depth-first order.
        List<FileInfo> listTemp = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(filePath));
        for (FileInfo file : listTemp) {
            if (file.isDir()) {
                list.add(file);
                listChildFileDirAll(file.getFilePath(), list);
            } else {
                list.add(file);
            }
        }
    }


    @Override
    public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);

        if (client != null) {
            try {
                // A single listDir call on fileDir. No recursion happens here.
                List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listDir(fileSource.getFileDir()));
                /**利用map来传查询条件*/
                //通过数据源ID找到所有已经做成作业的文件
                Map<String, Object> map = new HashMap<>();
                map.put("fileSourceId", fileSource.getId());
                List<EtlFileCatalog> catalogList = getEtlFileCatalogProvider().findByMap(map);

                for (FileInfo fileInfo : list) {
                    //判断是否已经作业并且添加作业的文件不能被点击
                    if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
                        fileInfo.setChecked("true"); //选中
                        fileInfo.setChkDisabled("true"); //不可点击
                    } else {
                        fileInfo.setChecked("false"); //默认不选中
                        fileInfo.setChkDisabled("false"); //默认可点击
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
    public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null) {
            try {
                // Makes the same listFiles call as listFileAll, so both methods return the same
                // result.
                return DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            } finally {
                client.close();
            }
        } else {
            return null;
        }
    }


    /**
     * Looks up the provider through ETLConsumer on every call instead of caching it.
     */
    private IEtlFileCatalogProvider getEtlFileCatalogProvider() {

        return ETLConsumer.getEtlFileCatalogProvider();
    }
}
