/*
 * Adapts a cloud file-system client to the big-file contract. Each public operation calls getConn,
 * which builds a fresh config and client and stores the client in the shared client field. The
 * operation then makes its listing, existence or mkdir call and closes the client. Listings are
 * converted to FileInfo by DataConvert, and three of them mark each entry checked or disabled
 * against catalog rows fetched from the Dubbo provider by fileSourceId. The recursive helper reads
 * the client field, so it only works between getConn and close within listFileDirAll.
 */
package com.weltedex.etl.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.utils.tool.DataConvert;
import com.weltedex.etl.utils.tool.FileSourceUtil;
import com.weltedex.etl.workflow.adapter.file.service.IBigFileAdapter;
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

/**
 * 大文件服务器适配器
 */
public class BigFileAdapterImpl implements IBigFileAdapter {
    protected Logger log = LoggerFactory.getLogger(this.getClass());
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the client from the latest getConn call; listChildFileDirAll reads it, so each method
     * assigns it before any use.
     */
    private ICloudFsClient client = null;
    /**
     * Set only by checkConn, and only read there to reject a source with no type.
     */
    private String sourceType = null;

    /**
     * 类型描述: 获取大文件服务器连接池
     * @param fileSource
     * @throws Exception
     * @return ICloudFsClient
     */
    @Override
    public ICloudFsClient getConn(EtlFileSource fileSource) throws Exception {
        // Host is ip and port joined by a colon, so port 9000 yields "<ip>:9000"; the
        // Elasticsearch host below is built the same way.
        String host = fileSource.getIp() + ":" + fileSource.getPort();
        // 集群配置
        BigFileConfig config = new BigFileConfig();
        config.setUseEs(true);
        config.setEsHosts(fileSource.getEsIp() + ":" + fileSource.getEsPort());
        config.setEsClusterName(fileSource.getEsClusterName());
        config.setEsIndex(fileSource.getEsIndex());
        config.setEsDocType(fileSource.getDocType());
        // Replica and shard counts are fixed at 3 for every source rather than taken from the
        // EtlFileSource.
        config.setReplicasNumber(3);
        config.setShardsNumber(3);
        config.setHost(host);
        String isNoDir = fileSource.getIsNoDir();
        // Only the exact string "1" selects factory type 4; null, "0" or any other value falls
        // through to type 3.
        if("1".equals(isNoDir)) {//不带目录结构
        	client = FsClientFactory.getClient(4);
        }else {//带目录结构
        	client = FsClientFactory.getClient(3);
        }
        client.setConfig(config);
        return client;
    }

    /*
               * 测试连接
              */
    @Override
    public boolean checkConn(EtlFileSource fileSource) throws Exception {
        // A null source type returns false before any client is built; any non-null value passes
        // this check unchanged.
        sourceType = fileSource.getSourceType();
        if(sourceType==null) {
            return false;
        }
        // Success only means getConn returned a non-null client without throwing; no listing or
        // existence call is made before closing, and exceptions from getConn propagate instead of
        // yielding false.
        client = getConn(fileSource);
        if(client!=null){
            client.close();
            return true;
        }
        return false;
    }

    /*
               * 检测目录是否存在
              */
    @Override
    public boolean exists(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if(client!=null){
            boolean flag;
            // The finally block closes the client even when exist throws; that exception still
            // reaches the caller.
            try {
                flag = client.exist(fileSource.getFileDir());
            } finally {
                client.close();
            }
            return flag;
        }
        return false;
    }

    /*
               * 列出目录下的文件和目录
               * 只列1级目录
              */
    @Override
    public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if(client!=null){
            //当用户输入"/"时置null
            if(fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
                fileSource.setFileDir(null);
            }
            try {
                List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
                //提取已选择的文件信息
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("fileSourceId", fileSource.getId());
                List<EtlFileCatalog> catalogList = this.getEtlFileCatalogProvider().findByMap(map);
                // Both flags are set together as the strings "true" or "false", so a selected
                // entry is always also disabled.
                for(FileInfo fileInfo : list) {
                    if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)){
                        fileInfo.setChecked("true");
                        fileInfo.setChkDisabled("true");//该文件已选中,禁用复选框
                    }else {
                        fileInfo.setChecked("false");
                        fileInfo.setChkDisabled("false");
                    }
                }
                return list;
            } finally {
                client.close();
            }
        }
        // Null, not an empty list, signals that getConn produced no client.
        return null;
    }

    /*
               * 列出目录下的文件
               * 递归呈现目录
              */
    @Override
    public List<FileInfo> listFileAll(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if(client!=null){
            try {
                // Unlike listFile, this listing gets no checked or disabled flags and keeps a "/"
                // directory as given.
                List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
                return list;
            } finally {
                client.close();
            }
        }
        return null;
    }

    /*
               * 列出目录（仅目录）
               * 只列1级目录
              */
    @Override
    public List<FileInfo> listFileDir(EtlFileSource fileSource) throws Exception {
        return null;
    }

    /**
     * 类型描述: 列出目录及目录下的文件
     * 递归呈现目录
     * @param fileSource
     * @throws Exception
     * @return List<FileInfo>
     */
    @Override
    public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if(client!=null){
            //当用户输入"/"时置null
            if(fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
                fileSource.setFileDir(null);
            }
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
            // Builds a depth-first preorder: each top-level entry is appended, and a directory is
            // followed at once by its whole subtree. For example, root [a/, f] with a/ holding [g]
            // gives [a/, g, f].
            List<FileInfo> listTemp = new ArrayList<FileInfo>();
            for(FileInfo file : list) {
                listTemp.add(file);
                if (file.isDir()) {
                    this.listChildFileDirAll(file.getFilePath(),listTemp);//递归调用子文件或者目录
                }
            }
            //提取已选择的文件信息
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("fileSourceId", fileSource.getId());
            List<EtlFileCatalog> catalogList = this.getEtlFileCatalogProvider().findByMap(map);
            // Flags are applied after the whole tree is collected, so nested entries are matched
            // against the catalog as well.
            for(FileInfo fileInfo : listTemp) {
                if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)){
                    fileInfo.setChecked("true");
                    fileInfo.setChkDisabled("true");//该文件已选中,禁用复选框
                }else {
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
     * 类型描述: 列出子文件及子目录
     * 递归调用
     * @param filePath
     * @param list
     * @throws Exception
     * @return void
     */
    private void listChildFileDirAll(String filePath,List<FileInfo> list) throws Exception {
        // Uses the client field, so it must run while listFileDirAll's client is open; recursion
        // depth equals the directory nesting depth.
        List<FileInfo> listTemp = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(filePath));
        for (FileInfo file : listTemp) {
            // Both branches add the entry; a directory is added before its children so parents
            // precede descendants.
            if (file.isDir()) {
                list.add(file);
                listChildFileDirAll(file.getFilePath(),list);
            }else {
                list.add(file);
            }
        }
    }

    /**
     * 类型描述: 列出目录（仅目录）
     * @param fileSource
     * @throws Exception
     * @return List<FileInfo>
     */
    @Override
    public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if(client!=null){
            // Unlike listFile, a "/" directory is passed to listDir unchanged; how deep listDir
            // goes is decided by the client.
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listDir(fileSource.getFileDir()));
            //提取已选择的文件信息
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("fileSourceId", fileSource.getId());
            List<EtlFileCatalog> catalogList = this.getEtlFileCatalogProvider().findByMap(map);
            for(FileInfo fileInfo : list) {
                if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)){
                    fileInfo.setChecked("true");
                    fileInfo.setChkDisabled("true");//该文件已选中,禁用复选框
                }else {
                    fileInfo.setChecked("false");
                    fileInfo.setChkDisabled("false");
                }
            }
            client.close();
            return list;
        }
        return null;
    }

    /*
               * 仅显示所有文件路径，不显示其他信息
               * 递归呈现目录
              */
    @Override
    public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if(client!=null){
            // Same listFiles call as listFileAll, returned without catalog flags.
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            client.close();
            return list;
        }
        return null;
    }

    /*
               * 创建目录
              */
    @Override
    public Boolean createDirs(EtlFileSource fileSource, String dirs) throws Exception {
        // Any exception, whether from getConn or mkDirs, is logged and reported as false. The flag
        // turns true as soon as mkDirs returns without throwing.
        boolean flag = false;
        try {
            client = getConn(fileSource);
            if(client!=null){
                try {
                    client.mkDirs(dirs);
                    flag = true;
                } finally {
                    client.close();
                }
            }
        }catch (Exception e){
            log.error("创建目录失败",e);
        }
        return flag;
    }

    /**
     * 获取 Dubbo 文件目录服务提供者
     */
    private IEtlFileCatalogProvider getEtlFileCatalogProvider(){
        // Looked up from ETLConsumer on each call rather than cached in a field.
        return ETLConsumer.getEtlFileCatalogProvider();
    }
}
