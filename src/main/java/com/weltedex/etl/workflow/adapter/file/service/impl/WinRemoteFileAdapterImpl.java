/*
 * Lists and manages files on a Windows remote share through WinRemoteFileUtils, which is built
 * from the source's ip, username, password and fileDir. Most methods build a new client and call
 * checkConn first, and return null or false when that fails. The listing methods tag each entry as
 * checked and disabled when the ETL file catalog already records it for the source id. listFile
 * also rewrites directory entries from full smb paths to share-relative paths. No state is kept
 * between calls.
 */
package com.weltedex.etl.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.winremotetool.WinRemoteFileUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.dubbo.interprovider.etl.IEtlFileSourceProvider;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.utils.tool.FileSourceUtil;
import com.weltedex.etl.workflow.adapter.file.service.IWinRemoteFileAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WinRemoteFileAdapterImpl implements IWinRemoteFileAdapter {

    @Override
    public Object getConn(EtlFileSource fileSource) throws Exception {
        // Declared to return Object, so every caller in this class casts the result back to
        // WinRemoteFileUtils.
        WinRemoteFileUtils client = new WinRemoteFileUtils(
                fileSource.getIp(),
                fileSource.getUsername(),
                fileSource.getPassword(),
                fileSource.getFileDir());

        return client;
    }

    @Override
    public boolean checkConn(EtlFileSource fileSource) {
        boolean flag = false;
        // Any exception from construction or checkConn is printed and turned into false, so
        // callers never see it.
        try {
            WinRemoteFileUtils client = new WinRemoteFileUtils(
                    fileSource.getIp(),
                    fileSource.getUsername(),
                    fileSource.getPassword(),
                    fileSource.getFileDir());

            flag = client.checkConn();

        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean exists(EtlFileSource fileSource) throws Exception {
        WinRemoteFileUtils client = (WinRemoteFileUtils) this.getConn(fileSource);
        // Only tests the connection. fileDir is checked only to the extent that it was passed into
        // the client.
        return client.checkConn();
    }

    @Override
    public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception {
        WinRemoteFileUtils client = (WinRemoteFileUtils) this.getConn(fileSource);
        if (client.checkConn()) {
            // The smb prefix is built from the stored record for this id, not from the ip and
            // fileDir passed in.
            EtlFileSource storedSource = getEtlFileSourceProvider().findById(fileSource.getId());

            String smbPrefix = "smb://" + (storedSource.getIp() + "/" + storedSource.getFileDir()).replace("//", "/") + "/";
            String basePath = client.getBaseSharePath();
            List<FileInfo> listTemp = client.getFileNameList(basePath, null);
            List<FileInfo> list = new ArrayList<>();
            for (FileInfo fi : listTemp) {
                //winRemote文件还原文件名
                if (fi.getFileName().endsWith("/")) {
                    fi.setFileName(fi.getFileName().substring(0, fi.getFileName().length() - 1));
                    String relativePath = fi.getFilePath().replace(smbPrefix, "");
                    fi.setFilePath("/" + relativePath.substring(0, relativePath.length() - 1));
                    list.add(fi);
                } else {
                    list.add(fi);
                }
            }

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
        } else {
            return null;
        }
    }

    @Override
    public List<FileInfo> listFileAll(EtlFileSource fileSource) throws Exception {
        // Not implemented for this source type. It always returns null.
        return null;
    }

    /**
     * 获取当前目录，和所有子目录
     */
    @Override
    public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception {
        WinRemoteFileUtils client = new WinRemoteFileUtils(
                fileSource.getIp(),
                fileSource.getUsername(),
                fileSource.getPassword(),
                fileSource.getFileDir());
        if (client.checkConn()) {
            String path = client.getBaseSharePath();
            // Uses getFileNameListAll on the base share path. Unlike listFile, names and paths are
            // not rewritten here.
            List<FileInfo> list = client.getFileNameListAll(path, null);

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
        } else {
            return null;
        }
    }

    @Override
    public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception {
        WinRemoteFileUtils client = new WinRemoteFileUtils(
                fileSource.getIp(),
                fileSource.getUsername(),
                fileSource.getPassword(),
                fileSource.getFileDir());

        if (client.checkConn()) {
            String path = client.getBaseSharePath();
            // The top-level entries stay in the result. Subdirectories found below them are
            // collected separately and appended after all top-level entries.
            List<FileInfo> list = client.getFileNameList(path, null);
            List<FileInfo> listtemp = new ArrayList<>();
            for (FileInfo f : list) {
                // A name ending with "/" is a directory and is descended into.
                if (f.getFileName().endsWith("/")) {
                    // Builds the child share as fileDir, then "/", then the name with its trailing
                    // "/". For example, "share" and "docs/" give "share/docs/". That trailing
                    // slash lets the helper append deeper names without adding a separator.
                    getSubFileNameList(fileSource.getIp(), fileSource.getUsername(), fileSource.getPassword(), fileSource.getFileDir() + "/" + f.getFileName(), listtemp);
                }
            }
            list.addAll(listtemp);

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
        } else {
            return null;
        }
    }

    /**
     * Opens a new client per level using share as its base path. Only directories (names ending
     * with "/") are added, as copies marked dir true, and each is then descended into.
     */
    public void getSubFileNameList(String ip, String un, String pw, String share, List<FileInfo> list) throws Exception {
        WinRemoteFileUtils client = new WinRemoteFileUtils(ip, un, pw, share);
        String path = client.getBaseSharePath();
        List<FileInfo> listInfo = client.getFileNameList(path, null);
        for (FileInfo file : listInfo) {
            if (file.getFileName().endsWith("/")) {
                FileInfo fileInfo1 = new FileInfo();
                fileInfo1.setFileName(file.getFileName());
                fileInfo1.setDir(true);
                fileInfo1.setFilePath(file.getFilePath());
                // Size is converted to a string by concatenating with "".
                fileInfo1.setFileSize(file.getFileSize() + "");
                fileInfo1.setDate(file.getDate());
                fileInfo1.setFileDir(file.getFileDir());
                list.add(fileInfo1);
                getSubFileNameList(ip, un, pw, share + file.getFileName(), list);
            }
        }
    }


    @Override
    public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception {
        // Not implemented for this source type. It always returns null.
        return null;
    }

    @Override
    public Boolean createDirs(EtlFileSource fileSource, String dirs) throws Exception {
        WinRemoteFileUtils client = (WinRemoteFileUtils) this.getConn(fileSource);
        if (client.checkConn()) {
            // Converts the requested directories to a share path before creating them. The method
            // returns false without creating anything if the connection check fails.
            dirs = client.getSharePath(dirs);
            return client.smbMkDir(dirs);
        }
        return false;
    }


    /**
     * Both providers are looked up through ETLConsumer on every call.
     */
    private IEtlFileCatalogProvider getEtlFileCatalogProvider() {
        return ETLConsumer.getEtlFileCatalogProvider();
    }

    private IEtlFileSourceProvider getEtlFileSourceProvider() {
        return ETLConsumer.getEtlFileSourceProvider();
    }
}
