/*
 * Browses and creates directories on a remote host over SSH and SFTP using JSch sessions from
 * SSH2Utils, with host, port, username and password taken from a DgFileSource. Every operation
 * except getConn opens its own session and an SFTP channel on it, does one call and disconnects
 * the session in a finally block, so no session outlives a call. Listing results are flagged
 * against the catalog records for the source's id after the session is closed. listDirAll extends
 * the top-level listing through getSubFileNameList, which opens a fresh session for each directory
 * it visits.
 */
package com.weltedex.dg.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.sshtool.SSH2Utils;
import com.weltedex.dg.utils.tool.FileSourceUtil;
import com.weltedex.dg.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgFileSource;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinuxFileAdapterImpl implements ILinuxFileAdapter {

    @Override
    public Object getConn(DgFileSource fileSource) throws Exception {
        // Returns an open session without disconnecting it, so the caller owns it and must
        // disconnect it.
        Session schSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(), Integer.valueOf(fileSource.getPort()),
                fileSource.getUsername(), fileSource.getPassword());
        return schSession;
    }

    @Override
    public boolean checkConn(DgFileSource fileSource) throws Exception {
        // Hands the full credentials to SSH2Utils, which decides whether a login succeeds.
        boolean flag = SSH2Utils.getInstance().checkConn(fileSource.getIp(), Integer.valueOf(fileSource.getPort()),
                fileSource.getUsername(), fileSource.getPassword());
        return flag;
    }

    @Override
    public boolean exists(DgFileSource fileSource) throws Exception {
        Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(), Integer.valueOf(fileSource.getPort()),
                fileSource.getUsername(), fileSource.getPassword());
        // The finally block disconnects the session even when opening the channel or the existence
        // check throws.
        try {
            ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);
            String dir = fileSource.getFileDir();
            return SSH2Utils.getInstance().isDirOrFileExist(dir, sftp);
        } finally {
            sshSession.disconnect();
        }
    }

    @Override
    public List<FileInfo> listFile(DgFileSource fileSource) throws Exception {
        Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(), Integer.valueOf(fileSource.getPort()),
                fileSource.getUsername(), fileSource.getPassword());
        List<FileInfo> list;
        try {
            ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);
            String dir = fileSource.getFileDir();
            // Only the listing runs inside the session; the catalog lookup below waits until it is
            // closed, so the SSH connection is not held during the provider call.
            list = SSH2Utils.getInstance().getFileAndDirList(sftp, dir, null);
        } finally {
            sshSession.disconnect();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("fileSourceId", fileSource.getId());
        List<DgFileCatalog> catalogList = getDgFileCatalogProvider().findByMap(map);
        // checked and chkDisabled always get the same value: "true" when FileSourceUtil.isChecked
        // matches the path against the catalog records, otherwise "false".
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
    }

    @Override
    public List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception {
        Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(), Integer.valueOf(fileSource.getPort()),
                fileSource.getUsername(), fileSource.getPassword());
        List<FileInfo> list;
        try {
            ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);
            String dir = fileSource.getFileDir();
            // Same flow as listFile, but the listing comes from getFileAndDirAllForJustTake.
            list = SSH2Utils.getInstance().getFileAndDirAllForJustTake(sftp, dir, null);
        } finally {
            sshSession.disconnect();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("fileSourceId", fileSource.getId());
        List<DgFileCatalog> catalogList = getDgFileCatalogProvider().findByMap(map);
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
    }

    @Override
    public List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception {
        Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(), Integer.valueOf(fileSource.getPort()),
                fileSource.getUsername(), fileSource.getPassword());
        List<FileInfo> list;
        try {
            ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);
            String dir = fileSource.getFileDir();
            // The top level is read with getFileDirList, the same call getSubFileNameList uses for
            // deeper levels.
            list = SSH2Utils.getInstance().getFileDirList(sftp, dir, null);
        } finally {
            sshSession.disconnect();
        }


        // Descendants are collected apart and appended afterwards, since adding to list during its
        // own for-each would throw ConcurrentModificationException.
        List<FileInfo> listtemp = new ArrayList<FileInfo>();
        for (FileInfo f : list) {
            // Each top-level entry starts its own chain of sessions. With 3 top-level entries that
            // each hold 2 entries with nothing under them, the count is 1 session here, 3 for the
            // entries and 6 for their children, 10 in all.
            getSubFileNameList(fileSource.getIp(),fileSource.getPort(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir()+"/"+f.getFileName(),listtemp);
        }
        list.addAll(listtemp);

        Map<String, Object> map = new HashMap<>();
        map.put("fileSourceId", fileSource.getId());
        List<DgFileCatalog> catalogList = getDgFileCatalogProvider().findByMap(map);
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
    }
    @Override
    public Boolean createDirs(DgFileSource fileSource, String dirs) throws Exception {
        Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(), Integer.valueOf(fileSource.getPort()),
                fileSource.getUsername(), fileSource.getPassword());
        try {
            ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);
            // Creates dirs as given, independent of the source's fileDir, and returns the
            // SSH2Utils result.
            return SSH2Utils.getInstance().createDir(dirs, sftp);
        } finally {
            sshSession.disconnect();
        }
    }

    /**
     * The session is disconnected before the recursion starts, so at most one session from this
     * walk is open at any time. A whole level is appended before descending, so for a directory
     * holding x and y, where x holds z, the order added is x, y, z.
     */
    public void getSubFileNameList(String ip,String port,String userName,String pw,String path,List<FileInfo> list) throws Exception {
        Session sshSession = SSH2Utils.getInstance().getJSchSession(ip, Integer.valueOf(port),
                userName, pw);
        String dir = path;
        List<FileInfo> listInfo;
        try {
            ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);
            listInfo = SSH2Utils.getInstance().getFileDirList(sftp, dir, null);
        } finally {
            sshSession.disconnect();
        }
        list.addAll(listInfo);
        for (FileInfo file : listInfo) {
            // Paths are built by joining with "/", and a branch ends once getFileDirList returns
            // an empty list.
            getSubFileNameList(ip, port, userName, pw, dir+"/"+file.getFileName(),list);
        }

    }


    /**
     * The catalog provider is resolved from DgConsumer on every call.
     */
    private IDgFileCatalogProvider getDgFileCatalogProvider() {
        return DgConsumer.getDgFileCatalogProvider();
    }
}
