/*
 * Exposes an SMB share as a file source for the workflow, using WinRemoteFileUtils built from the
 * source's ip, username, password and fileDir. Each method creates its own utility and tests it
 * with checkConn, returning null or false when that test fails, so no connection is kept between
 * calls. Listings treat a name ending in "/" as a directory. Entries from listFile, listFileDirAll
 * and listDirAll are marked checked and disabled when FileSourceUtil finds their path among the
 * catalog rows for the source id. listFile also rewrites directory paths relative to the share,
 * using the source record re-read by id.
 */
package com.weltedex.dg.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.winremotetool.WinRemoteFileUtils;
import com.weltedex.dg.utils.tool.FileSourceUtil;
import com.weltedex.dg.workflow.adapter.file.service.IWinRemoteFileAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.dubbo.interprovider.dg.IDgFileSourceProvider;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgFileSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WinRemoteFileAdapterImpl implements IWinRemoteFileAdapter {

    /**
     * Returns the utility as Object, so callers in this class cast it back to WinRemoteFileUtils;
     * no connection is tested here.
     */
    @Override
    public  Object getConn(DgFileSource fileSource) throws Exception{
        WinRemoteFileUtils client = new WinRemoteFileUtils(fileSource.getIp(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir());
        return client;
    }
    /**
     * Any exception from construction or the check is printed and turned into false, whereas the
     * other methods let exceptions propagate to the caller.
     */
    @Override
    public boolean checkConn(DgFileSource fileSource) {
        boolean flag = false;
        try {
            WinRemoteFileUtils client = new WinRemoteFileUtils(fileSource.getIp(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir());
            flag = client.checkConn();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Reports only whether the share built from fileDir can be reached; no separate lookup of a
     * path is made.
     */
    @Override
    public boolean exists(DgFileSource fileSource) throws Exception {
        WinRemoteFileUtils client = (WinRemoteFileUtils) getConn(fileSource);
        return  client.checkConn();
    }

    /**
     * Lists the first level of the share, normalises directory entries, then applies the catalog
     * marks.
     */
    @Override
    public List<FileInfo> listFile(DgFileSource fileSource) throws Exception {
        WinRemoteFileUtils client = (WinRemoteFileUtils) getConn(fileSource);
        if (client.checkConn()){
            // The prefix is built from the stored record for this id, not from the passed-in
            // source, which is used only to connect.
            DgFileSource storedSource = this.getDgFileSourceProvider().findById(fileSource.getId());
            String smbPrefix = "smb://"+(storedSource.getIp()+"/"+storedSource.getFileDir()).replace("//","/")+"/";
            String basePath = client.getBaseSharePath();
            List<FileInfo> listTemp = client.getFileNameList(basePath,null);
            List<FileInfo> list = new ArrayList<>();
            for(FileInfo fi:listTemp){
                // 目录名以"/"结尾：去掉结尾的"/"并转换为相对共享根目录的路径
                if(fi.getFileName().endsWith("/")) {
                    fi.setFileName(fi.getFileName().substring(0,fi.getFileName().length()-1));
                    String relativePath = fi.getFilePath().replace(smbPrefix,"");
                    fi.setFilePath("/"+relativePath.substring(0,relativePath.length()-1));
                    list.add(fi);
                }else{
                    list.add(fi);
                }
            }
            //设置是否被勾选
            Map<String,Object> map = new HashMap<>();
            map.put("fileSourceId",fileSource.getId());
            // As in the other listings, catalog rows are fetched once per call and both flags are
            // set together.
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
        }else{
            return null;
        }
    }

    /**
     * Always returns null, so callers must handle a null list for this source type.
     */
    @Override
    public List<FileInfo> listFileAll(DgFileSource fileSource) throws Exception {
        return null;
    }

    /**
     * Takes the recursive listing from getFileNameListAll and marks it; unlike listFile, names and
     * paths are left exactly as that call returns them.
     */
    @Override
    public List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception {
        WinRemoteFileUtils client = new WinRemoteFileUtils(fileSource.getIp(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir());
        if (client.checkConn()){
            String path = client.getBaseSharePath();
            List<FileInfo> list = client.getFileNameListAll(path,null);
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
        }else{
            return null;
        }
    }

    /**
     * The result holds every first-level entry, files included, followed by all nested directories
     * gathered by getSubFileNameList, so descendants come after the whole first level rather than
     * right after their parent.
     */
    @Override
    public List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception {
        WinRemoteFileUtils client = new WinRemoteFileUtils(fileSource.getIp(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir());
        if (client.checkConn()){
            String path = client.getBaseSharePath();
            List<FileInfo> list = client.getFileNameList(path,null);
            List<FileInfo> listtemp = new ArrayList<>();
            for(FileInfo f:list){
                // 名称以"/"结尾的视为目录，递归收集其子目录
                if (f.getFileName().endsWith("/")){
                    // The sub-share path joins fileDir, "/" and the name with its trailing "/":
                    // fileDir "/docs" and name "a/" give "/docs/a/".
                    getSubFileNameList(fileSource.getIp(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir()+"/"+f.getFileName(),listtemp);
                }
            }
            // Nested entries are appended to the first-level list so that the marking loop below
            // covers both.
            list.addAll(listtemp);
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
        }else{
            return null;
        }
    }
    /**
     * Opens a new connection for every directory level and copies each match into a fresh FileInfo
     * marked as a directory, with its size as a string.
     */
    public void getSubFileNameList(String ip,String un,String pw,String share,List<FileInfo> list) throws Exception {
        WinRemoteFileUtils client = new WinRemoteFileUtils(ip,un,pw,share);
        String path = client.getBaseSharePath();
        List<FileInfo> listInfo = client.getFileNameList(path,null);
        for (FileInfo file:listInfo){
            // Only names ending in "/" are kept; plain files at each level are skipped and not
            // descended into.
            if (file.getFileName().endsWith("/")) {
                FileInfo subFileInfo = new FileInfo();
                subFileInfo.setFileName(file.getFileName());
                subFileInfo.setDir(true);
                subFileInfo.setFilePath(file.getFilePath());
                subFileInfo.setFileSize(file.getFileSize() + "");
                subFileInfo.setDate(file.getDate());
                subFileInfo.setFileDir(file.getFileDir());
                list.add(subFileInfo);
                // Recursing after the add gives pre-order, with each parent before its children;
                // the child share is share plus name, so "/docs/a/" and "b/" give "/docs/a/b/".
                getSubFileNameList(ip,un,pw,share+file.getFileName(),list);
            }
        }
    }

    /**
     * Always returns null, like listFileAll.
     */
    @Override
    public List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception {
        return null;
    }
    /**
     * Converts dirs to a share path with getSharePath before calling smbMkDir; returns false
     * without trying when the connection check fails.
     */
    @Override
    public Boolean createDirs(DgFileSource fileSource, String dirs) throws Exception {
        WinRemoteFileUtils client =  (WinRemoteFileUtils) getConn(fileSource);
        if (client.checkConn()){
            dirs = client.getSharePath(dirs);
            return client.smbMkDir(dirs);
        }else{
            return false;
        }
    }
    /**
     * Providers are looked up from DgConsumer on each call rather than cached.
     */
    private IDgFileCatalogProvider getDgFileCatalogProvider(){
        return DgConsumer.getDgFileCatalogProvider();
    }
    /**
     * Used only by listFile, to re-read the stored source record by id.
     */
    private IDgFileSourceProvider getDgFileSourceProvider(){
        return DgConsumer.getDgFileSourceProvider();
    }

}
