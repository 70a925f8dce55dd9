package com.weltedex.db.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.ftptool.FtpFileUtils;
import com.weltedex.db.utils.tool.FileSourceUtil;
import com.weltedex.db.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;

/**
* @Name: FtpAdapterImpl
* @Description: 对org.apache.commons.net.ftp.FTPClient类进行封装(用于处理ftp服务器的相关事务)
*/
public class FtpAdapterImpl implements IFtpAdapter {
    
	/**org.apache.commons.net.ftp.FTPClient 相关处理服务器的API(Apache 提供)*/
    private FTPClient client = null;

	/**处理用户请求实际会话的根类*/
    private FtpFileUtils ftp = null;

	/** IFtpAdapter类实例  */
    private static FtpAdapterImpl instance;

    /**
    * @description ftpAdapter实例
    * @return ftpAdapter实例
    */
    public static synchronized FtpAdapterImpl getInstance() {
        if (instance ==null) {
            instance = new FtpAdapterImpl();
        }
        return instance;
    }
    
    /**
    *@description 根据外部系统毗邻类获取有效可靠的客户端会话
    *@param fileSource 外部系统毗邻类
    *@return org.apache.commons.net.ftp.FTPClient(ftp服务器的客户端) 客户端会话
    */
    @Override
    public FTPClient getConn(FileSource fileSource) throws Exception{
        // Each call connects to the source it is given; ftp and client then both refer to it.
        ftp=new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        client=ftp.getFtpClient();   
        return client;
    }
    /**
    *@description 根据外部系统毗邻类获取有效可靠的处理服务器请求的根类
    *@param fileSource 外部系统毗邻类
    *@return com.weltedex.common.tool.ftptool.FtpFileUtils 处理服务器请求的根类
    */    
    @Override
    public FtpFileUtils getFtp(FileSource fileSource) throws Exception{
        // Built for the FileSource of each call, from the user, password, ip and port it passes.
        FtpFileUtils ftpUtils=new FtpFileUtils(fileSource.getUsername(), fileSource.getPassword(), fileSource.getIp(), fileSource.getPort());
        ftp=ftpUtils;
        return ftpUtils;
    }
    
    /**
    *@description 检查外部系统毗邻类连接状态
    *@param fileSource 外部系统毗邻类
    *@return boolean true 毗邻类能获取会话,否则false
    */
    @Override
    public boolean checkConn(FileSource fileSource) throws Exception {
    	FtpFileUtils ftp = getFtp(fileSource);
        boolean flag = ftp.connectServer();
        return flag;
    }
    
    /**
    *@description 测试服务器上是否存在外部系统毗邻类的路径(fileDir)属性
    *@param fileSource 外部系统毗邻类
    *@return boolean true 服务器上存在指定的文件路径,否则false
    */
    @Override
    public boolean exists(FileSource fileSource) throws Exception {
    	FtpFileUtils ftp = getFtp(fileSource);
        // Existence is judged by whether changing into fileDir succeeds.
        boolean flag = ftp.changeWorkingDirectory(fileSource.getFileDir());
        return flag;
    }
    /**
    *@description 根据外部系统毗邻类 获取服务器上的有效路径下的所有文件
    *@param fileSource 外部系统毗邻类
    *@return List<FileInfo> 文件信息对象列表
    */
    @Override
    public List<FileInfo> listFile(FileSource fileSource) throws Exception {
        FtpFileUtils ftp = getFtp(fileSource);
        try {
        List<FileInfo> list = ftp.listFileAndDir(fileSource.getFileDir());
        Map<String, Object> map = new HashMap<>();
        map.put("fileSourceId", fileSource.getId());
        List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
        for(FileInfo fileInfo : list) {
        	if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)) {
        		fileInfo.setChecked("true");
        		fileInfo.setChkDisabled("true");
        	}else {
        		fileInfo.setChecked("false");
        		fileInfo.setChkDisabled("false");
        	}
        }
        return list;
        } finally {
            ftp.closeConnect();
        }
    }
    /**
    *@description 根据外部系统毗邻类 获取服务器上的有效路径下的所有文件
    *@param fileSource 外部系统毗邻类  path 文件路径  from及后面取值用于控制文件列表显示范围
    *@return List<FileInfo> 文件信息对象列表
    */    
    @Override
    public List<FileInfo> listFileDB(FileSource fileSource,String path, String fileName, int from, int size) throws Exception {
        FtpFileUtils ftp = getFtp(fileSource);
        List<FileInfo> list = ftp.listFileAndDirDB(path);
        List<FileInfo> page = new ArrayList<>();
        List<FileInfo> matches = new ArrayList<>();
        // fileName must not be null, because equals would throw. An empty string keeps every
        // entry; otherwise a case-sensitive substring match on the name is applied.
        if(fileName.equals("")){
            for(FileInfo fileInfo:list){
                matches.add(fileInfo);
            }
        }else{
            for(FileInfo fileInfo:list){
                if(fileInfo.getFileName().contains(fileName)){
                    matches.add(fileInfo);
                }
            }
        }
        // from is a zero-based start index and size is a page length. With 25 matches, from 20 and
        // size 10 give items 20 to 24, and from 0 gives items 0 to 9. With fewer matches than
        // size, everything from from onward is returned. A from above the match count gives an
        // empty page.
        from = Math.min(from, matches.size());
        if (matches.size()<size){
            // The page is copied into a new list so it does not stay a view backed by matches.
            page = new ArrayList<FileInfo>(matches.subList(from,matches.size()));
        }
        else if (matches.size()>from+size){
            page = new ArrayList<FileInfo>(matches.subList(from,from+size));
        }else{
            page = new ArrayList<FileInfo>(matches.subList(from,matches.size()));
        }
        return page;
    }
    /**
    *@description 根据外部系统毗邻类 将指定的文件数据信息作为流返回
    *@param fileSource 外部系统毗邻类 filePath 文件路径
    *@return java.io.InputStream 文件数据信息流
    */      
    @Override
    public InputStream downLoadFileDB(FileSource fileSource,String filePath) throws Exception{
        FtpFileUtils ftp = getFtp(fileSource);
        // A null from readFile is returned as null. The stream is not closed here, so the caller
        // must close it.
        InputStream inputStream = ftp.readFile(filePath);
        if (inputStream!=null){
            return inputStream;
        }
        return null;
    }
    /**
    *@description 根据外部系统毗邻类 删除有权限的文件路径所对应的文件
    *@param fileSource 外部系统毗邻类 filePath 文件路径(文件名称)
    *@return  true 删除成功,否则false
    */     
    @Override
    public boolean deleteFileDB(FileSource fileSource,String filePath) throws Exception{
        boolean isDel=false;
        // Any exception is printed and reported as false, so a failure to connect and a failure to
        // delete look the same to the caller.
        try {
        FtpFileUtils ftp = getFtp(fileSource);
        isDel = ftp.deleteFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDel;
    }
    /**
    *@description 根据外部系统毗邻类 指定文件路径 文件名称 筛选出指定的文件列表并返回总数
    *@param fileSource 外部系统毗邻类 path 文件筛选路径 fileName 文件名称过滤
    *@return int 文件筛选总数
    */     
    @Override
    public int listFileCount(FileSource fileSource,String path, String fileName) throws Exception {
        int count=0;
        FtpFileUtils ftp = getFtp(fileSource);
        List<FileInfo> list = ftp.listFileAndDirDB(path);
        List<FileInfo> matches = new ArrayList<>();
        // Uses the same lister and name filter as listFileDB, so this total matches the pages that
        // method serves. No paging is applied.
        if(fileName.equals("")){
            count=list.size();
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
    *@description 根据外部系统毗邻类 枚举对应的文件(该方法没有实现,一直返回null)
    *@param  fileSource 外部文件系统描述类
    *@return  null
    */     
	@Override
	public List<FileInfo> listFileAll(FileSource fileSource) throws Exception {
		return null;
	}
	/**
    *@description 根据外部系统毗邻类 枚举所有的文件(枚举所有的文件)
    *@param  fileSource 外部文件系统描述类
    *@return  文件信息列表
    */     
	@Override
	public List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
		FtpFileUtils ftp = getFtp(fileSource);
		try {
        List<FileInfo> list = ftp.listFileAndDirAll(fileSource.getFileDir());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fileSourceId", fileSource.getId());
        List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
        
        for(FileInfo fileInfo : list) {
        	if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)) {
        		fileInfo.setChecked("true");
        		fileInfo.setChkDisabled("true");
        	}else {
        		fileInfo.setChecked("false");
        		fileInfo.setChkDisabled("false");
        	}
        }
        return list;
		} finally {
			ftp.closeConnect();
		}
	}
	/**
    *@description 根据外部系统毗邻类 枚举路径下的直接子目录(不枚举文件)
    *@param  fileSource 外部文件系统描述类 path 路径
    *@return  目录信息列表
    */     
	@Override
	public List<FileInfo> listDirTreeChiled(FileSource fileSource, String path) throws Exception {
		FtpFileUtils ftp = getFtp(fileSource);
        // Lists direct children only, through the same lister as listFileDB; files are dropped.
        List<FileInfo> list = ftp.listFileAndDirDB(path);
        List<FileInfo> volist = new ArrayList<>();
        for(FileInfo fileInfo:list){
            if (fileInfo.isDir()){
                volist.add(fileInfo);
            }
        }
        return volist;
	}
	/**
    *@description 根据外部系统毗邻类 枚举对应的目录
    *@param  fileSource 外部文件系统描述类
    *@return  目录信息列表
    */     
	@Override
	public List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
		FtpFileUtils ftp = getFtp(fileSource);
		try {
        List<FileInfo> list = ftp.listDirAll(fileSource.getFileDir());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fileSourceId", fileSource.getId());
        List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
        
        for(FileInfo fileInfo : list) {
        	if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)) {
        		fileInfo.setChecked("true");
        		fileInfo.setChkDisabled("true");
        	}else {
        		fileInfo.setChecked("false");
        		fileInfo.setChkDisabled("false");
        	}
        }
        return list;
		} finally {
			ftp.closeConnect();
		}
	}
	/**
    *@description 根据外部系统毗邻类 枚举路径下的所有文件(该方法没有实现,一直返回null)
    *@param  fileSource 外部文件系统描述类
    *@return  null
    */     	
	@Override
	public List<FileInfo> listFilePathAll(FileSource fileSource) throws Exception {
		return null;
	}
	/**
    *@description 根据外部系统毗邻类 创建对应目录
    *@param  fileSource 外部文件系统描述类 dirs 路径
    *@return  true 创建成功
    */     	
	@Override
	public Boolean createDirs(FileSource fileSource, String dirs) throws Exception {
		FtpFileUtils ftp = getFtp(fileSource);
		try {
		// Unlike the big-file adapter, exceptions from mkdirs are not caught here and reach the
		// caller.
		return ftp.mkdirs(dirs);
		} finally {
			ftp.closeConnect();
		}
	}

	private IFileCatalogProvider getFileCatalogProvider() {
		return DataBaseConsumer.getFileCatalogProvider();
	}
}
