/*
 * Lists, counts and creates directories for a local file source, mostly by asking FileIgniteUtil
 * with the source's IP and a path, while LocalFileUtils serves the existence check and two
 * full-tree listings. Most listing methods share one flow. They fetch entries, look up the
 * FileCatalog rows stored for the source id, flag the entries already catalogued as checked and
 * disabled, and then rewrite backslashes in each path to forward slashes. listFileDB pages and
 * listFileCount counts the same listing under the same optional name-substring filter, so a caller
 * can pair them for paged views. Apart from the logger, nothing is kept between calls.
 */
package com.weltedex.db.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.localfiletool.LocalFileUtils;
import com.weltedex.db.utils.tool.FileSourceUtil;
import com.weltedex.db.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;
import com.weltedex.plugin.FileIgniteUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地文件数据采集
 **/
public class LocalFileAdapterImpl implements ILocalFileAdapter {
    protected Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public Object getConn(FileSource fileSource) throws Exception {
        // No connection object is built for local files; a constant true is returned.
        return true;
    }

    @Override
    public boolean checkConn(FileSource fileSource) throws Exception {
        // Stays false when the IP is null, the host is unknown, or the probe throws; the
        // exceptions are printed, not rethrown.
        boolean status = false;
        if (fileSource.getIp() != null) {
            try {
                //在java中测试与远程主机的连接使用isReachable方法
//                返回一个boolean类型的值:true表示是可达的,false表示是不可达的。
                status = InetAddress.getByName(fileSource.getIp()).isReachable(10000);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    @Override
    public boolean exists(FileSource fileSource) throws Exception {
        return LocalFileUtils.exists(fileSource.getFileDir());
    }

    @Override
    public List<FileInfo> listFile(FileSource fileSource) throws Exception {
        FileIgniteUtil fileIgniteUtil = new FileIgniteUtil();
        // The utility returns a collection of lists keyed by directory and IP.
        Collection<List> lists = fileIgniteUtil.listFile(fileSource.getFileDir(),fileSource.getIp());
        List<FileInfo> list = new ArrayList<>();
        // Only the last list in the collection survives this loop; an empty collection leaves the
        // empty list created above.
        for (List ls : lists){
            list = ls;
        }

        // 根据 fileSourceId 查询文件目录表的所有文件
        /*
        * filePath
        * fileSourceId
        *
        * */
        Map<String,Object> map = new HashMap<>();
        map.put("fileSourceId",fileSource.getId());
        // Loads every catalog row whose fileSourceId matches this source; the rows drive the
        // checked flags below.
        List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
        for(FileInfo fileInfo : list){
            // Matching runs on the raw path, before clearDirs rewrites it, so catalog entries are
            // compared against the path as the listing produced it.
            if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
                // Flags are strings, and an entry already in the catalog is also disabled so it
                // cannot be picked again.
                fileInfo.setChecked("true");
                fileInfo.setChkDisabled("true");
            }else{
                fileInfo.setChecked("false");
                fileInfo.setChkDisabled("false");
            }

            // The path is normalized only after the catalog match above; moving this line earlier
            // would change what isChecked compares.
            fileInfo.setFilePath(clearDirs(fileInfo.getFilePath()));
        }
        return list;
    }

    /**
     * 分页数据
     * @param fileSource
     * @param path 主机的路径
     * @param fileName
     * @param from 默认从 0 开始
     * @param size 每页数量
     * @return
     * @throws Exception
     */
    @Override
    public List<FileInfo> listFileDB(FileSource fileSource, String path, String fileName,int from,int size) throws Exception {
        FileIgniteUtil fileIgniteUtil = new FileIgniteUtil();
        Collection<List> lists = fileIgniteUtil.listFile(path,fileSource.getIp());
        List<FileInfo> list = new ArrayList<>();
        List<FileInfo> limitList = new ArrayList<>();
        List<FileInfo> matchedFiles = new ArrayList<>();
        for (List ls : lists){
            list = ls;
        }
        //先查是否有名字过滤,再查文件,size表示每页查询数量,以传入的为准
        if(fileName.equals("")){
            // Page is [from, from+size) clipped to the list end. Example: 25 items, from 20, size
            // 10 gives 20..24, 5 items. A from past the list end gives an empty page.
            from = Math.min(from, list.size());
            // With fewer items than one page, the page runs from `from` to the end.
            if (list.size()<size){
                limitList = new ArrayList<>(list.subList(from,list.size()));
            }else {
                // Strictly greater: 30 items, from 20, size 10 takes 20..29 here via the else
                // branch, which gives the same slice.
                if ((list.size()) > (from+size)){
                    limitList = new ArrayList<>(list.subList(from,from+size));
                }else {
                    limitList = new ArrayList<>(list.subList(from,list.size()));
                }
            }
        }else {
            for (FileInfo fileInfo : list){
                if (fileInfo.getFileName().contains(fileName)){
                    matchedFiles.add(fileInfo);
                }
            }
            // Same clipping as the unfiltered branch, applied to the matches. Example: 3 matches,
            // from 0, size 10 gives all 3.
            from = Math.min(from, matchedFiles.size());
            if (matchedFiles.size()<size){
                limitList = new ArrayList<>(matchedFiles.subList(from,matchedFiles.size()));
            }else {
                if ((matchedFiles.size()) > (from+size)){
                    limitList = new ArrayList<>(matchedFiles.subList(from,from+size));
                }else {
                    limitList = new ArrayList<>(matchedFiles.subList(from,matchedFiles.size()));
                }
            }
        }

        // Catalog flags and path cleanup are not applied to paged results.
        return limitList;
    }

    @Override
    public int listFileCount(FileSource fileSource, String path, String fileName) throws Exception {
        int fileCount = 0;
        FileIgniteUtil fileIgniteUtil = new FileIgniteUtil();
        Collection<List> lists = fileIgniteUtil.listFile(path,fileSource.getIp());
        List<FileInfo> list = new ArrayList<>();
        List<FileInfo> matchedFiles = new ArrayList<>();
        for (List ls : lists){
            list = ls;
        }
        // Uses the same filter as listFileDB, so the count matches the number of items across all
        // pages; an empty listing yields 0.
        if(fileName.equals("")){
            if (list.size() > 0){
                fileCount = list.size();
            }
        }else {
            for (FileInfo fileInfo : list){
                if (fileInfo.getFileName().contains(fileName)){
                    matchedFiles.add(fileInfo);
                }
            }
            if (matchedFiles.size() > 0){
                fileCount = matchedFiles.size();
            }
        }
        return fileCount;
    }

    @Override
    public List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
        // Lists the whole tree from the local filesystem directly, not through FileIgniteUtil.
        List<FileInfo> list = LocalFileUtils.listFileAll(fileSource.getFileDir(), null);
        // 根据 fileSourceId 查询文件目录表的所有文件
        /*
        * filePath
        * fileSourceId
        *
        * */
        Map<String,Object> map = new HashMap<>();
        map.put("fileSourceId",fileSource.getId());
        List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
        for(FileInfo fileInfo : list){
            if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
                fileInfo.setChecked("true");
                fileInfo.setChkDisabled("true");
            }else{
                fileInfo.setChecked("false");
                fileInfo.setChkDisabled("false");
            }
            fileInfo.setFilePath(clearDirs(fileInfo.getFilePath()));
        }
        return list;
    }

    @Override
    public List<FileInfo> listDirTreeChiled(FileSource fileSource,String path) throws Exception {
        FileIgniteUtil fileIgniteUtil = new FileIgniteUtil();
        Collection<List> lists = fileIgniteUtil.listFile(path,fileSource.getIp());
        List<FileInfo> list = new ArrayList<>();
        for (List ls : lists){
            list = ls;
        }
        // Keeps directories only, for building one level of a tree.
        List<FileInfo> volist = new ArrayList<>();
        for(FileInfo fileInfo : list){
            if(fileInfo.isDir()){
                volist.add(fileInfo);
            }
        }

        // 根据 fileSourceId 查询文件目录表的所有文件
        /*
        * filePath
        * fileSourceId
        *
        * */
        Map<String,Object> map = new HashMap<>();
        map.put("fileSourceId",fileSource.getId());
        List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
        // Flags are set on every entry of the listing; the directories returned share these same
        // objects, so they carry the flags and cleaned paths too.
        for(FileInfo fileInfo : list){
            if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
                fileInfo.setChecked("true");
                fileInfo.setChkDisabled("true");
            }else{
                fileInfo.setChecked("false");
                fileInfo.setChkDisabled("false");
            }
            fileInfo.setFilePath(clearDirs(fileInfo.getFilePath()));
        }
        return volist;
    }


    @Override
    public List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
        // Directories only, read from the local filesystem under the source's directory.
        List<FileInfo> list = LocalFileUtils.listFileDirAll(fileSource.getFileDir());

        // 根据 fileSourceId 查询文件目录表的所有文件
        /*
        * filePath
        * fileSourceId
        *
        * */
        Map<String,Object> map = new HashMap<>();
        map.put("fileSourceId",fileSource.getId());
        List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
        for(FileInfo fileInfo : list){
            if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
                fileInfo.setChecked("true");
                fileInfo.setChkDisabled("true");
            }else{
                fileInfo.setChecked("false");
                fileInfo.setChkDisabled("false");
            }
            fileInfo.setFilePath(clearDirs(fileInfo.getFilePath()));
        }
        return list;
    }

    @Override
    public List<FileInfo> listFilePathAll(FileSource fileSource) throws Exception {
        return null;
    }

    @Override
    public Boolean createDirs(FileSource fileSource, String dirs) throws Exception {
        // Forces an absolute path: "data/x" becomes "/data/x".
        if (!dirs.startsWith("/")){
            dirs = "/"+dirs;
        }
         Boolean flag = false;
         log.info("createDirs--"+dirs+"fileSource.getIp()--"+fileSource.getIp());
         FileIgniteUtil fileIgniteUtil = new FileIgniteUtil();
         // The IP selects which host the directory is created on.
         Collection<List> list = fileIgniteUtil.createDir(dirs,fileSource.getIp());
         // Success means a non-null, non-empty collection came back; null or empty gives false.
         if (null != list){
             if (list.size() > 0){
                 flag = true;
             }
         }
         return flag;
    }

    /**
     * Expects a non-empty path, since substring(0, 1) throws on "". Example: "\data\a.txt" becomes
     * "/data\a.txt", then "/data/a.txt".
     */
    private String clearDirs(String dirs) {
        if("\\".equals(dirs.substring(0, 1))) {
            dirs = "/"+dirs.substring(1, dirs.length());
        }
        // The regex "\\\\" matches one literal backslash.
        dirs = dirs.replaceAll("\\\\", "/");
        return dirs;
    }

    /**
     * 获取FileCatalogProvider服务
     * @return
     */
    private IFileCatalogProvider getFileCatalogProvider() {
        // The provider is fetched on each call rather than cached in a field.
        return DataBaseConsumer.getFileCatalogProvider();
    }
}
