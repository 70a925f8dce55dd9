/*
 * Lists and creates directories on an HDFS cluster reached by the host and port of a DgFileSource,
 * going through the HDFSUtils singleton. Each listing method first gets a FileSystem and lists the
 * source's directory. It then loads the catalog records stored under the source's id from the
 * catalog provider and flags every entry that FileSourceUtil.isChecked matches against them.
 * listDirAll also walks each top-level entry recursively through getSubFileNameList. The port is
 * kept as a string and parsed with Integer.valueOf on every call, so a non-numeric port throws
 * NumberFormatException before any contact.
 */
package com.weltedex.dg.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.hdfs.HDFSUtils;
import com.weltedex.dg.utils.tool.FileSourceUtil;
import com.weltedex.dg.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgFileSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.fs.FileSystem;

public class HdfsFileAdapterImpl implements IHdfsFileAdapter {
    @Override
    public Object getConn(DgFileSource fileSource) throws Exception {

        return null;
    }

    @Override
    public boolean checkConn(DgFileSource fileSource) throws Exception {
        // Parses the port and lets HDFSUtils decide whether the host and port answer.
        boolean flag  = HDFSUtils.getInstance().checkConn(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
        return flag;
    }

    @Override
    public boolean exists(DgFileSource fileSource) throws Exception {
        return true;
    }

    @Override
    public List<FileInfo> listFile(DgFileSource fileSource) throws Exception {
        // A FileSystem is requested on every call; nothing is cached in this class.
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
        List<FileInfo> list = HDFSUtils.getInstance().listFileAndDir(fileSystem, fileSource.getFileDir());

        // Catalog records are looked up by the single key fileSourceId, so entries are flagged
        // only against records of this source.
        Map<String, Object> map = new HashMap<>();
        map.put("fileSourceId", fileSource.getId());
        List<DgFileCatalog> catalogList = getDgFileCatalogProvider().findByMap(map);
        // checked and chkDisabled always receive the same value, "true" for a catalog match and
        // "false" otherwise, so both flags move together.
        for (FileInfo fileInfo : list) {
            if (FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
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
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
        // Same flow as listFile but lists through listFileAll instead of listFileAndDir.
        List<FileInfo> list = HDFSUtils.getInstance().listFileAll(fileSystem, fileSource.getFileDir());

        Map<String, Object> map = new HashMap<>();
        map.put("fileSourceId", fileSource.getId());
        List<DgFileCatalog> catalogList = getDgFileCatalogProvider().findByMap(map);
        for (FileInfo fileInfo : list) {
            if (FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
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
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
        List<FileInfo> list = HDFSUtils.getInstance().listFileAndDir(fileSystem, fileSource.getFileDir());

        // Descendants go into a separate list because adding to list inside its own for-each would
        // throw ConcurrentModificationException.
        List<FileInfo> listtemp = new ArrayList<FileInfo>();
        for (FileInfo f : list) {
            // Child paths are joined with "/", so a fileDir of "/" and an entry "logs" give
            // "//logs".
            getSubFileNameList(fileSource.getIp(),fileSource.getPort(),fileSource.getFileDir()+"/"+f.getFileName(),listtemp);
        }
        // Result order is the top-level entries first, then all descendants gathered for each of
        // them in turn.
        list.addAll(listtemp);

        Map<String, Object> map = new HashMap<>();
        map.put("fileSourceId", fileSource.getId());
        List<DgFileCatalog> catalogList = getDgFileCatalogProvider().findByMap(map);
        for (FileInfo fileInfo : list) {
            if (FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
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
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
        // Creates the given path on the cluster and returns the mkdirs result unchanged; the
        // source's own directory is not used.
        return HDFSUtils.getInstance().mkdirs(fileSystem, dirs);
    }

    /**
     * Depth-first walk that appends each entry to list and then recurses into its path, so a child
     * always precedes its own descendants. A new FileSystem is requested at each level, and the
     * walk ends on a branch when its listing comes back empty.
     */
    public void getSubFileNameList(String ip,String port,String path,List<FileInfo> list) throws Exception{
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(ip, Integer.valueOf(port));
        List<FileInfo>  listInfo= HDFSUtils.getInstance().listFileAndDir(fileSystem, path);
        for (FileInfo file : listInfo) {
            list.add(file);
            getSubFileNameList(ip, port, path+"/"+file.getFileName(),list);
        }

    }


    /**
     * The provider is fetched from DgConsumer on each call rather than held in a field.
     */
    private IDgFileCatalogProvider getDgFileCatalogProvider(){
        return DgConsumer.getDgFileCatalogProvider();
    }
    /**
     * Manual entry point that builds a source with a fixed host, port and directory and runs
     * checkConn on it.
     */
    public static void main(String[] args) throws Exception{
        HdfsFileAdapterImpl impl = new HdfsFileAdapterImpl();
        DgFileSource fileSource = new DgFileSource();
        fileSource.setIp("192.168.10.52");
        fileSource.setPort("19998");
        fileSource.setFileDir("/");
        impl.checkConn(fileSource);

    }
}
