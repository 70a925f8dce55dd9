/*
 * Stores directory and file paths for a file source and creates directories on that source's
 * storage. saveBatchPaths splits the comma-separated path and isDir strings into one catalog row
 * per path and inserts them all in a single mapper batch call. createDirs takes a different route:
 * it looks up the owning file source through the ETL consumer, normalizes the path with clearDirs,
 * and hands it to the file adapter chosen by the source's type code. getBaseInterfaceMapper
 * exposes the injected etlFileCatalogMapper so the inherited base class can use it for its own
 * operations.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.mapper.EtlFileCatalogMapper;
import com.weltedex.etl.workflow.adapter.file.FileFactoryAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.etl.workflow.adapter.file.service.IWinRemoteFileAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 采集文件目录API实现类
 */
public class EtlFileCatalogProviderImpl extends DubboBaseInterfaceImpl<EtlFileCatalog> implements IEtlFileCatalogProvider {

    /**
     * Resolved by bean name and returned from getBaseInterfaceMapper, so the inherited base
     * operations and saveBatchPaths share the same mapper.
     */
    @Autowired
    @Qualifier("etlFileCatalogMapper")
    private EtlFileCatalogMapper etlFileCatalogMapper;

    @Override
    public BaseInterfaceMapper<EtlFileCatalog> getBaseInterfaceMapper() {
        return etlFileCatalogMapper;
    }

    @Override
    public String saveBatchPaths(EtlFileCatalog fileCatalog) throws DubboProviderException {
        // Starts empty, so the insert branch below always runs. The method returns "success" when
        // the batch inserts at least one row and "false" when it inserts none.
        String flag = "";

        try {
            EtlFileCatalog fileCatalogTemp = null;
            List<EtlFileCatalog> insertList = new ArrayList<EtlFileCatalog>();
            // Splitting on commas means "/a,/b" yields two paths, and each becomes its own catalog
            // row.
            String[] paths = fileCatalog.getPath().split(",");
            String[] isDirs = null;
            // isDir values line up with paths by position. A shorter isDir list makes isDirs[i]
            // throw, and the catch turns that into a DubboProviderException.
            if(fileCatalog.getIsDir()!= null && !fileCatalog.getIsDir().equals("")){
                isDirs = fileCatalog.getIsDir().split(",");
            }
            else{
                // With no isDir string, every path is marked "true", so three paths get three
                // "true" entries.
                isDirs = new String[paths.length];
                for(int i=0; i< isDirs.length; i++){
                    isDirs[i] = "true";
                }
            }
            for (int i = 0; i < paths.length; i++) {
                fileCatalogTemp = new EtlFileCatalog();
                // Each row gets its own generated id and shares the request's file source id and
                // creation time pattern.
                String id = IDGenerator.getID();
                fileCatalogTemp.setId(id);
                fileCatalogTemp.setFileSourceId(fileCatalog.getFileSourceId());
                // Double slashes collapse to one and backslashes become forward slashes, so
                // "data\in//x" is stored as "data/in/x". Unlike clearDirs, a leading slash is
                // kept.
                fileCatalogTemp.setPath(paths[i].replaceAll("//","/").replaceAll("\\\\","/"));
                fileCatalogTemp.setIsDir(isDirs[i]);
                fileCatalogTemp.setCreateDate(new Date());
                insertList.add(fileCatalogTemp);
            }
            if (flag.equals("success") || StringUtils.isBlank(flag)) {
                // One batch call inserts every row, and the returned count alone decides between
                // "success" and "false".
                int count = etlFileCatalogMapper.saveBatchPaths(insertList);
                if (count > 0) {
                    if(flag.equals("false"))
                        flag="false";
                    else
                        flag = "success";
                } else {
                    flag = "false";
                }
            }
            if(flag.equals("isAlready"))
                flag="isAlready";

        } catch (Exception e) {
            // Any failure, such as a null path or too few isDir entries, is rethrown with the
            // original exception as its cause.
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * 创建目录
     */
    @Override
    public Boolean createDirs(EtlFileCatalog fileCatalog) throws DubboProviderException {


        // The source is fetched through the ETL consumer's file source provider rather than a
        // mapper in this class, so the adapters receive that provider's view of the source.
        EtlFileSource fileSource = ETLConsumer.getEtlFileSourceProvider()
                .findById(fileCatalog.getFileSourceId());
        String dirs = fileCatalog.getPath();
        // Strips one leading slash or backslash and normalizes separators, so "/data/in" reaches
        // most adapters as "data/in".
        dirs = clearDirs(dirs);
        log.info("dirs"+dirs);
        String sourceType = fileSource.getSourceType();
        if (sourceType != null) {
            try{
                // Dispatches on the source type code. Each matched branch returns its adapter's
                // result, while the branch for code "22" and any unmatched code fall through to
                // the final return false.
                if (sourceType.equals("00000100")) {
                    // 大数据文件服务器
                    IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();
                    // This adapter receives the request's path exactly as given, not the cleaned
                    // dirs value used by the other branches.
                    return bigFileAdapter.createDirs(fileSource,fileCatalog.getPath());
                } else if (sourceType.equals("22")) {
                    // GIS服务器
                } else if (sourceType.equals("00000105")) {
                    // 本地文件服务器
                    ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
                    return localFileAdapter.createDirs(fileSource,dirs);
                } else if (sourceType.equals("00000103")) {
                    // 远程Windows服务器
                    IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
                    return winRemoteFileAdapter.createDirs(fileSource,dirs);
                } else if (sourceType.equals("00000102")) {
                    // FTP服务器
                    IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
                    return ftpAdapter.createDirs(fileSource,dirs);
                } else if (sourceType.equals("00000101")) {
                    // HDFS服务器
                    IHdfsFileAdapter hdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();
                    return hdfsFileAdapter.createDirs(fileSource,dirs);
                } else if (sourceType.equals("00000104")) {
                    // Linux服务器
                    ILinuxFileAdapter linuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
                    return linuxFileAdapter.createDirs(fileSource,dirs);
                }
            }catch (Exception e) {
                // Adapter exceptions are printed and reported to the caller as false rather than
                // thrown.
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * Needs a non-empty string, because substring(0, 1) throws on an empty one. For example,
     * "\tmp//x" loses its leading backslash to become "tmp//x", and the double slash then
     * collapses to give "tmp/x".
     */
    private static String clearDirs(String dirs) {
        if("/".equals(dirs.substring(0, 1))|| "\\".equals(dirs.substring(0, 1))){
            dirs =  dirs.substring(1,dirs.length());
        }
        dirs = dirs.replaceAll("//","/");
        dirs = dirs.replaceAll("\\\\","/");
        return dirs;
    }

}
