/*
 * Serves an FTP file source through FtpFileUtils, built on each call from the source's username,
 * password, ip and port. Each operation constructs its own helper, performs one action and closes
 * the connection, so calls share no connection state. Listing methods then fetch the catalogs
 * registered under the source id and mark each entry checked and disabled when FileSourceUtil
 * matches its path, and set both flags to false otherwise.
 */
package com.weltedex.dg.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.ftptool.FtpFileUtils;
import com.weltedex.dg.utils.tool.FileSourceUtil;
import com.weltedex.dg.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgFileSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;

public class FtpAdapterImpl implements IFtpAdapter {

    @Override
    public Object getConn(DgFileSource fileSource) throws Exception {
        // Returns the FTPClient from the helper without closing it, so the caller owns that
        // connection; the helper itself is not kept.
        FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        FTPClient client = ftp.getFtpClient();
        return client;
    }

    @Override
    public boolean checkConn(DgFileSource fileSource) throws Exception {

        FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        // Connects, records the outcome and then closes, so the returned flag reflects only
        // whether connectServer succeeded.
        boolean flag = ftp.connectServer();
        ftp.closeConnect();

        return flag;
    }

    @Override
    public boolean exists(DgFileSource fileSource) throws Exception {
        FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        // Existence is judged by the helper's changeWorkingDirectory result, so the path is
        // treated as a directory.
        boolean flag = ftp.changeWorkingDirectory(fileSource.getFileDir());
        ftp.closeConnect();
        return flag;
    }

    @Override
    public List<FileInfo> listFile(DgFileSource fileSource) throws Exception {
        FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        // The try/finally closes the connection on both return and exception, including a failed
        // catalog lookup.
        try {
            List<FileInfo> list = ftp.listFileAndDir(fileSource.getFileDir());
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            // One catalog query per listing, keyed by source id.
            List<DgFileCatalog> catalogList = this.getDgFileCatalogProvider().findByMap(map);
            for (FileInfo fileInfo : list) {
                // Both flags take the same value: an entry whose path matches a catalog gets
                // "true" for both, and any other entry gets "false" for both.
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
            ftp.closeConnect();
        }
    }

    @Override
    public List<FileInfo> listFileAll(DgFileSource fileSource) throws Exception {
        return null;
    }

    @Override
    public List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception {
        FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        try {
            // Recursion is left to the helper's listFileAndDirAll, and the marking matches
            // listFile.
            List<FileInfo> list = ftp.listFileAndDirAll(fileSource.getFileDir());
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
            return list;
        } finally {
            ftp.closeConnect();
        }
    }

    @Override
    public List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception {
        FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        try {
            // Lists directories only, gathered by the helper's listDirAll, and marks them the same
            // way.
            List<FileInfo> list = ftp.listDirAll(fileSource.getFileDir());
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
            return list;
        } finally {
            ftp.closeConnect();
        }
    }

    @Override
    public List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception {
        return null;
    }

    @Override
    public Boolean createDirs(DgFileSource fileSource, String dirs) throws Exception {
        FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        try {
            // The helper's mkdirs result is returned directly and the connection is closed
            // afterwards; unlike the big-file adapter, exceptions reach the caller.
            return ftp.mkdirs(dirs);
        } finally {
            ftp.closeConnect();
        }
    }

    /**
     * Looks up the provider from DgConsumer on every call instead of caching it.
     */
    private IDgFileCatalogProvider getDgFileCatalogProvider() {
        return DgConsumer.getDgFileCatalogProvider();
    }
}
