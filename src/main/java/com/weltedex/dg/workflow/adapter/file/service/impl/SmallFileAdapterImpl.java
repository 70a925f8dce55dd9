/*
 * Exposes a cloud filesystem, reached through an SDK client, as a file source for the workflow.
 * Each public operation calls getConn to build a fresh client from the DgFileSource settings and
 * store it in the shared client field. It then does one check or listing and closes the client in
 * a finally block. Listings are converted to FileInfo through DataConvert. Except in listFileAll
 * and listFilePathAll, every entry is marked checked and disabled when FileSourceUtil finds its
 * path among the catalog rows stored for the same file source id. The recursive helper reads the
 * client field, so it only works while the caller's client is still open.
 */
package com.weltedex.dg.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.dg.utils.tool.DataConvert;
import com.weltedex.dg.utils.tool.FileSourceUtil;
import com.weltedex.dg.workflow.adapter.file.service.ISmallFileAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgFileSource;
import com.tscloud.sdk.cloudfs.FsClientFactory;
import com.tscloud.sdk.cloudfs.ICloudFsClient;
import com.tscloud.sdk.cloudfs.smallfile.SmallFileConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallFileAdapterImpl implements ISmallFileAdapter {
    /**
     * Holds the client most recently built by getConn; every public method overwrites it, and
     * listChildFileDirAll reads it instead of taking a parameter, so it must be set and still open
     * when that helper runs.
     */
    private ICloudFsClient client = null;
    /**
     * Written only by checkConn from the source's type; a null value makes checkConn return false
     * without building a client.
     */
    private String sourceType = null;

    /**
     * Builds the config from the source: the name-server address is ip:port, the Es endpoint is
     * esIp:esPort, and replica and shard counts are fixed at 3. For example, ip "fs1" and port
     * 9000 give nsip "fs1:9000". The client is stored in the field as well as returned, and the
     * caller is responsible for closing it.
     */
    @Override
    public  ICloudFsClient getConn(DgFileSource fileSource) throws Exception{


        // 配置文件服务属性信息
        String host = fileSource.getIp() + ":" + fileSource.getPort();
        SmallFileConfig config = new SmallFileConfig();
        config.setUseEs(true);
        config.setEsHosts(fileSource.getEsIp()+":"+fileSource.getEsPort());
        config.setEsClusterName(fileSource.getEsClusterName());
        config.setEsIndex(fileSource.getEsIndex());
        config.setEsDocType(fileSource.getDocType());
        config.setReplicasNumber(3);
        config.setShardsNumber(3);
        config.setNsip(host);
        String isNoDir = fileSource.getIsNoDir();
        // 无目录模式与完整模式使用不同类型的客户端
        if ("1".equals(isNoDir)){
            client = FsClientFactory.getClient(2);
        }else {
            client = FsClientFactory.getClient(5);
        }
        // The config is applied after the client kind is chosen, so both kinds receive identical
        // settings.
        client.setConfig(config);
        return client;
    }
    /**
     * Success only means getConn returned a client, which is closed at once; no filesystem request
     * is sent here.
     */
    @Override
    public boolean checkConn(DgFileSource fileSource) throws Exception {

        sourceType = fileSource.getSourceType();
        if (sourceType==null){return false;}
        client = getConn(fileSource);
        if (client != null){
            client.close();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Asks the filesystem whether the source's fileDir exists; the client is closed even when
     * exist throws.
     */
    @Override
    public boolean exists(DgFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null){
            try {
                return client.exist(fileSource.getFileDir());
            } finally {
                client.close();
            }
        }else{
            return false;
        }
    }

    /**
     * Lists the direct children, files and directories, of fileDir and then annotates them with
     * catalog state.
     */
    @Override
    public List<FileInfo> listFile(DgFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        List<FileInfo> list = new ArrayList<FileInfo>();
        if (client != null){
            try {
                // The root "/" is listed with listFileAndDirById and every other path with
                // listFileAndDir; a null fileDir takes the second branch.
                if (fileSource.getFileDir()!=null&&fileSource.getFileDir().equals("/")) {
                    list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDirById(fileSource.getFileDir()));
                }else {
                    list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
                }
                //设置是否被勾选
                Map<String,Object> map = new HashMap<>();
                map.put("fileSourceId",fileSource.getId());
                // Catalog rows are fetched once per call, filtered by fileSourceId, and each entry
                // is matched against that whole list.
                List<DgFileCatalog> catalogList = this.getDgFileCatalogProvider().findByMap(map);
                for (FileInfo fileInfo:list){
                    //文件存在归档目录里面，是归档文件,不可以在选
                    if (FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
                        // Both flags are the strings "true" or "false" and are always set
                        // together, so a catalogued entry appears selected and cannot be
                        // unselected.
                        fileInfo.setChecked("true");
                        fileInfo.setChkDisabled("true");
                    }else{
                        fileInfo.setChecked("false");
                        fileInfo.setChkDisabled("false");
                    }
                }
                return list;
            } finally {
                client.close();
            }
        }else{
            return null;
        }
    }

    /**
     * Returns listFiles for fileDir converted to FileInfo; no catalog lookup is made, so checked
     * and chkDisabled are not set here.
     */
    @Override
    public List<FileInfo> listFileAll(DgFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null){
            try {
                return DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            } finally {
                client.close();
            }
        }else{
            return null;
        }
    }

    /**
     * Returns the whole tree under fileDir depth first, each directory followed by its
     * descendants: if the root lists directory A holding a.txt and then file b.txt, the result is
     * A, A/a.txt, b.txt.
     */
    @Override
    public List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        List<FileInfo> list = new ArrayList<FileInfo>();
        if (client != null){
            try {
                if (fileSource.getFileDir()!=null&&fileSource.getFileDir().equals("/")) {
                    list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDirById(fileSource.getFileDir()));
                }else {
                    list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
                }
                // listTemp collects the flattened tree, while list keeps only the first level.
                List<FileInfo> listTemp = new ArrayList<FileInfo>();
                for (FileInfo file:list){
                    listTemp.add(file);
                    if (file.isDir()){
                        // Recursion runs inside the try, before the finally closes the client,
                        // because the helper reuses the same client field.
                        this.listChildFileDirAll(file.getFilePath(),listTemp);
                    }
                }
                //设置是否被勾选
                Map<String,Object> map = new HashMap<>();
                map.put("fileSourceId",fileSource.getId());
                List<DgFileCatalog> catalogList = this.getDgFileCatalogProvider().findByMap(map);
                for (FileInfo fileInfo:listTemp){
                    //文件存在归档目录里面，是归档文件,不可以在选
                    if (FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
                        fileInfo.setChecked("true");
                        fileInfo.setChkDisabled("true");
                    }else{
                        fileInfo.setChecked("false");
                        fileInfo.setChkDisabled("false");
                    }
                }
                return listTemp;
            } finally {
                client.close();
            }
        }else{
            return null;
        }
    }
    /**
     * Appends every entry below filePath depth first; deeper levels always use listFileAndDir,
     * never the ById variant, and both branches add the entry, with directories also descended
     * into.
     */
    private void listChildFileDirAll(String filePath,List<FileInfo> list) throws Exception {
        List<FileInfo> listTemp = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(filePath));
        for(FileInfo file:listTemp){
            if(file.isDir()){
                list.add(file);
                this.listChildFileDirAll(file.getFilePath(),list);
            }else{
                list.add(file);
            }
        }
    }
    /**
     * Lists the directories returned by listDir for fileDir, one level only, and marks catalogued
     * ones in the same way as listFile.
     */
    @Override
    public List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null){
            try {
                List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listDir(fileSource.getFileDir()));
                //设置是否被勾选
                Map<String,Object> map = new HashMap<>();
                map.put("fileSourceId",fileSource.getId());
                List<DgFileCatalog> catalogList = this.getDgFileCatalogProvider().findByMap(map);
                for (FileInfo fileInfo:list){
                    //文件存在归档目录里面，是归档文件,不可以在选
                    if (FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
                        fileInfo.setChecked("true");
                        fileInfo.setChkDisabled("true");
                    }else{
                        fileInfo.setChecked("false");
                        fileInfo.setChkDisabled("false");
                    }
                }
                return list;
            } finally {
                client.close();
            }
        }else{
            return null;
        }
    }

    /**
     * Gives the same result as listFileAll: the converted listFiles output with no catalog
     * marking.
     */
    @Override
    public List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null){
            try {
                return DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
            } finally {
                client.close();
            }
        }else{
            return null;
        }
    }

    /**
     * Looked up from DgConsumer on every call rather than cached.
     */
    private IDgFileCatalogProvider getDgFileCatalogProvider(){
        return DgConsumer.getDgFileCatalogProvider();
    }
}
