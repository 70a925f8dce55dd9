/*
 * Gives workflow code file operations on a remote Linux host over SFTP, described by a FileSource:
 * listings, recursive directory walks, paging, download, deletion and directory creation. One
 * lazily created instance holds a single SSH session and SFTP channel. getConn reopens them when
 * host, port or user changes, and the operations using them are synchronized on the instance.
 * Selection listings are cross-checked against FileCatalog records fetched through a Dubbo
 * consumer: registered paths are marked checked and not selectable. getSubFileNameList opens and
 * closes its own session for each directory instead of using the shared one.
 */
package com.weltedex.db.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.sshtool.SSH2Utils;
import com.weltedex.db.utils.tool.FileSourceUtil;
import com.weltedex.db.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  LINUX文件系统适配器
 */
public class LinuxFileAdapterImpl implements ILinuxFileAdapter {

    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls still produce one
     * instance.
     */
    private static LinuxFileAdapterImpl instance;

    public static synchronized LinuxFileAdapterImpl getInstance(){
        if(instance==null){
            instance = new LinuxFileAdapterImpl();
        }
        return instance;
    }

    // One session and channel, shared by every caller of the singleton: the methods that use them are synchronized.
    private Session schSession = null;
    private ChannelSftp sftp = null;
    /**
     * Holds host:port:user of the open session, which getConn compares to decide whether to
     * reconnect. The password is not part of the key, so a source differing only in password
     * reuses the existing session.
     */
    private String connKey = null;

    /**
     * Reuses the session when the key matches. Otherwise it disconnects the channel first, then
     * the old session, and opens a new one. Clearing sftp makes getsftp open a channel on the new
     * session. The port must parse as an integer, or Integer.valueOf throws.
     */
    @Override
    public synchronized Session getConn(FileSource fileSource) throws Exception {
        String key=fileSource.getIp()+":"+fileSource.getPort()+":"+fileSource.getUsername();
        if(schSession==null || !key.equals(connKey)){
            if(sftp!=null){
                sftp.disconnect();
                sftp=null;
            }
            if(schSession!=null){
                schSession.disconnect();
            }
            schSession= SSH2Utils.getInstance().getJSchSession(fileSource.getIp(),
                    Integer.valueOf(fileSource.getPort()), fileSource.getUsername(), fileSource.getPassword());
            connKey=key;
        }
        return  schSession;
    }

    /**
     * Returns the cached channel whenever one exists, whatever session is passed in. Only when
     * none is cached is a channel opened on the given session, so pairing relies on getConn
     * clearing sftp on reconnect.
     */
    @Override
    public synchronized ChannelSftp getsftp(Session schSession) throws Exception {
        if(sftp==null){
            sftp= SSH2Utils.getInstance().getFtpConnect(schSession);
        }
        return sftp;
    }

    /**
     * Delegates to SSH2Utils with the source's credentials; it neither locks nor touches the
     * shared session and channel.
     */
    @Override
    public boolean checkConn(FileSource fileSource) throws Exception {
        boolean flag=SSH2Utils.getInstance().checkConn(fileSource.getIp(), Integer.valueOf(fileSource.getPort()), fileSource.getUsername(), fileSource.getPassword());
        return flag;
    }

    @Override
    public synchronized boolean exists(FileSource fileSource) throws Exception {
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        String dir=fileSource.getFileDir();
        return SSH2Utils.getInstance().isDirOrFileExist(dir,sftp);
    }

    /**
     * Lists the direct children of fileDir. Each entry whose path FileSourceUtil matches among
     * this source's catalog records gets checked and chkDisabled set to the string "true"; every
     * other entry gets "false" for both.
     */
    @Override
    public synchronized List<FileInfo> listFile(FileSource fileSource) throws Exception {
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        String dir=fileSource.getFileDir();
        List<FileInfo> list=SSH2Utils.getInstance().getFileAndDirList(sftp,dir,null);
        //已登记在文件目录中的条目设置为选中并禁止勾选
        Map<String, Object> map=new HashMap<>();
        map.put("fileSourceId",fileSource.getId());
        List<FileCatalog> catalogList=getFileCatalogProvider().findByMap(map);
        for(FileInfo fileInfo:list){
            if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)){
                fileInfo.setChecked("true");
                fileInfo.setChkDisabled("true");
            }else{
                fileInfo.setChecked("false");
                fileInfo.setChkDisabled("false");
            }
        }
        return list;
    }

    /**
     * Applies the same catalog marking as listFile to the list from getFileAndDirAllForJustTake.
     */
    @Override
    public synchronized List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        String dir=fileSource.getFileDir();
        List<FileInfo> list=SSH2Utils.getInstance().getFileAndDirAllForJustTake(sftp,dir,null);
        //已登记在文件目录中的条目设置为选中并禁止勾选
        Map<String, Object> map=new HashMap<>();
        map.put("fileSourceId",fileSource.getId());
        List<FileCatalog> catalogList=getFileCatalogProvider().findByMap(map);
        for(FileInfo fileInfo:list){
            if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)){
                fileInfo.setChecked("true");
                fileInfo.setChkDisabled("true");
            }else{
                fileInfo.setChecked("false");
                fileInfo.setChkDisabled("false");
            }
        }
        return list;
    }

    /**
     * Collects first-level directories on the shared channel, then all deeper levels through
     * getSubFileNameList on separate sessions. The deeper entries are appended after the first
     * level, and only then is the combined list marked against the catalog.
     */
    @Override
    public synchronized List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        String dir=fileSource.getFileDir();
        List<FileInfo> list=SSH2Utils.getInstance().getFileDirList(sftp,dir,null);
        List<FileInfo> listtemp=new ArrayList<>();
        for (FileInfo f: list) {
            getSubFileNameList(fileSource.getIp(),fileSource.getPort(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir()+"/"+f.getFileName(),listtemp);
        }
        list.addAll(listtemp);
        //已登记在文件目录中的条目设置为选中并禁止勾选
        Map<String, Object> map=new HashMap<>();
        map.put("fileSourceId",fileSource.getId());
        List<FileCatalog> catalogList=getFileCatalogProvider().findByMap(map);
        for(FileInfo fileInfo:list){
            if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)){
                fileInfo.setChecked("true");
                fileInfo.setChkDisabled("true");
            }else{
                fileInfo.setChecked("false");
                fileInfo.setChkDisabled("false");
            }
        }
        return list;
    }

    /**
     * Keeps only the entries of the given path whose isDir flag is set.
     */
    @Override
    public synchronized List<FileInfo> listDirTreeChiled(FileSource fileSource, String path) throws Exception {
        schSession = getConn(fileSource);
        sftp = getsftp(schSession);
        List<FileInfo> list = SSH2Utils.getInstance().getFileAndDirList(sftp, path, null);
        List volist = new ArrayList<>();
        for (FileInfo fileInfo : list) {
            if (fileInfo.isDir()) {
                volist.add(fileInfo);
            }
        }
        return volist;
    }

    /**
     * Pages the listing of path, filtered by substring match on file name when fileName is
     * non-empty. fileName must not be null. from is a zero-based offset clamped to the list size,
     * so subList never starts past the end. For example, with 10 entries and size 4: from 2 gives
     * 2..5, from 8 gives 8..9, and from 12 clamps to 10 and gives an empty list.
     */
    @Override
    public synchronized List<FileInfo> listFileDB(FileSource fileSource, String path, String fileName, int from, int size) throws Exception {
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        List<FileInfo> list= SSH2Utils.getInstance().getFileAndDirList(sftp,path,null);
        List page=new ArrayList<>();
        List matches=new ArrayList<>();
        if(fileName.equals("")){
            from = Math.min(from, list.size());
            // With fewer entries than a page, everything from the offset onward is taken.
            if(list.size()<size){
                page.addAll(list.subList(from,list.size()));
            }else if(list.size()>(from+size)){
                page.addAll(list.subList(from,from+size));
            }else{
                page.addAll(list.subList(from,list.size()));
            }
        }else{
            for(FileInfo fileInfo:list){
                if(fileInfo.getFileName().contains(fileName)){
                    matches.add(fileInfo);
                }
            }
            from = Math.min(from, matches.size());
            if(matches.size()<size){
                page.addAll(matches.subList(from,matches.size()));
            }else if(matches.size()>(from+size)){
                page.addAll(matches.subList(from,from+size));
            }else{
                page.addAll(matches.subList(from,matches.size()));
            }
        }
        return page;
    }

    /**
     * Uses the same listing and substring filter as listFileDB, so the count agrees with the pages
     * that method returns for the same arguments.
     */
    @Override
    public synchronized int listFileCount(FileSource fileSource, String path, String fileName) throws Exception {
        int count=0;
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        List<FileInfo> list= SSH2Utils.getInstance().getFileAndDirList(sftp,path,null);
        List matches=new ArrayList<>();
        if(fileName.equals("")){
            if(list.size()>0){
                count=list.size();
            }
        }else{
            for(FileInfo fileInfo:list){
                if(fileInfo.getFileName().contains(fileName)){
                    matches.add(fileInfo);
                }
            }
            count=matches.size();
        }
        return count;
    }

    /**
     * Returns whatever SSH2Utils.getFile yields, null included.
     */
    @Override
    public synchronized InputStream downLoadFileDB(FileSource fileSource, String filePath) throws Exception {
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        InputStream inputStream= SSH2Utils.getInstance().getFile(sftp,filePath);
        if (inputStream!=null){
            return inputStream;
        }
        return null;
    }

    @Override
    public synchronized boolean deleteFile(FileSource fileSource, String filePath) throws Exception {
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        boolean isDel= SSH2Utils.getInstance().deleteFile(sftp,filePath);
        return isDel;
    }

    @Override
    public synchronized Boolean createDirs(FileSource fileSource, String dirs) throws Exception {
        schSession= getConn(fileSource);
        sftp=getsftp(schSession);
        return SSH2Utils.getInstance().createDir(dirs,sftp);
    }

    /**
     * 递归获取子目录列表,结果追加到list中
     */
    public void getSubFileNameList(String ip,String port, String userName, String pw, String path, List<FileInfo> list)throws Exception{
        // Opens a fresh session and channel for this directory and closes both in finally before
        // recursing, so at most one extra connection is open at a time. This directory's entries
        // are appended before any of their subdirectories. If a listing fails, the exception
        // propagates after cleanup.
        Session sshSession = SSH2Utils.getInstance().getJSchSession(ip,Integer.valueOf(port),userName,pw);
        ChannelSftp sftp=null;
        String dir=path;
        List<FileInfo> listInfo;
        try{
            sftp=SSH2Utils.getInstance().getFtpConnect(sshSession);
            listInfo=SSH2Utils.getInstance().getFileDirList(sftp,dir,null);
        }finally{
            if(sftp!=null){
                sftp.disconnect();
            }
            sshSession.disconnect();
        }
        list.addAll(listInfo);
        for(FileInfo file:listInfo){
            getSubFileNameList(ip,port,userName,pw,dir+"/"+file.getFileName(),list);
        }
    }

    /**
     * The provider is looked up from DataBaseConsumer on every call rather than held in a field.
     */
    private IFileCatalogProvider getFileCatalogProvider(){
        return  DataBaseConsumer.getFileCatalogProvider();
    }




}
