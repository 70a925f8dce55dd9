/*
 * Serves file listings and directory creation for a file source, through FileIgniteUtil for the
 * source's ip or through LocalFileUtils on fileDir. listFile and createDirs pass the path and ip
 * to FileIgniteUtil, while exists, listFileDirAll and listDirAll use LocalFileUtils. Every listing
 * is tagged against the catalog rows for the source id, and each path is rewritten by clearDirs
 * only afterwards, so matching sees the path before its separators are changed. checkConn only
 * probes the ip with InetAddress reachability.
 */
package com.weltedex.etl.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.localfiletool.LocalFileUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.utils.tool.FileSourceUtil;
import com.weltedex.etl.workflow.adapter.file.service.ILocalFileAdapter;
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

public class LocalFileAdapterImpl implements ILocalFileAdapter{
	
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected Logger log = LoggerFactory.getLogger(this.getClass());
	@Override
	public Object getConn(EtlFileSource fileSource) throws Exception {
		// There is no connection object for this source type, so callers get Boolean true.
		return true;
	}
	@Override
	public boolean checkConn(EtlFileSource fileSource) throws Exception {
		// A null ip returns false without any lookup.
		boolean status=false;  
		  if (fileSource.getIp() != null) {  
		   try {  
		    // isReachable waits up to 10000 ms. An unknown host or an I/O error is printed and
		    // leaves status false instead of being thrown.
		    status = InetAddress.getByName(fileSource.getIp())  
		      .isReachable(10000);  
		   } catch (UnknownHostException e) {  
		    e.printStackTrace();  
		   } catch (IOException e) {  
		    e.printStackTrace();  
		   }  
		  }  
		  return status;
	}

	@Override
	public boolean exists(EtlFileSource fileSource) throws Exception {
		return LocalFileUtils.exists(fileSource.getFileDir());
	}

	@Override
	public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception {
		FileIgniteUtil fileIgniteUtil=new FileIgniteUtil();
		Collection<List> lists = fileIgniteUtil.listFile(fileSource.getFileDir(),fileSource.getIp());
		List<FileInfo> list=new ArrayList<>();
		// Each pass overwrites list, so only the last list in the collection is kept. If the
		// collection is empty, list stays the empty ArrayList and an empty result is returned.
		for(List ls:lists){
			list=ls;
		}
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		List<EtlFileCatalog> catalogList=getEtlFileCatalogProvider().findByMap(map);
		for (FileInfo fileInfo : list) {
			// isChecked receives the path with its original separators, because clearDirs rewrites
			// it only after the flags are set.
			if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
				fileInfo.setChecked("true");
				fileInfo.setChkDisabled("true");
			} else {
				fileInfo.setChecked("false");
				fileInfo.setChkDisabled("false");
			}
			fileInfo.setFilePath(this.clearDirs(fileInfo.getFilePath()));
		}
		return list;
	}
	@Override
	public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception {
		List<FileInfo> list = LocalFileUtils.listFileAll(fileSource.getFileDir(), null);
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		List<EtlFileCatalog> catalogList=getEtlFileCatalogProvider().findByMap(map);
		for (FileInfo fileInfo : list) {
			if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
				fileInfo.setChecked("true");
				fileInfo.setChkDisabled("true");
			} else {
				fileInfo.setChecked("false");
				fileInfo.setChkDisabled("false");
			}
			// Normalizing happens after tagging, so the caller only ever sees forward-slash paths.
			fileInfo.setFilePath(this.clearDirs(fileInfo.getFilePath()));
		}
		return list;
	}
	@Override
	public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception {
		List<FileInfo> list = LocalFileUtils.listFileDirAll(fileSource.getFileDir());
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		List<EtlFileCatalog> catalogList=getEtlFileCatalogProvider().findByMap(map);
		for (FileInfo fileInfo : list) {
			if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
				fileInfo.setChecked("true");
				fileInfo.setChkDisabled("true");
			} else {
				fileInfo.setChecked("false");
				fileInfo.setChkDisabled("false");
			}
			fileInfo.setFilePath(this.clearDirs(fileInfo.getFilePath()));
		}
		return list;
	}
	
	@Override
	public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception {
		return null;
	}
	@Override
	public Boolean createDirs(EtlFileSource fileSource, String dirs) throws Exception {
		// This forces an absolute path, so "data/in" becomes "/data/in". A null dirs throws
		// NullPointerException at this point.
		if(!dirs.startsWith("/"))
			dirs=("/"+dirs);
		Boolean flag = false;
		log.info("createDirs--"+dirs+"fileSource.getIp()--"+fileSource.getIp());
		
		FileIgniteUtil fileIgniteUtil=new FileIgniteUtil();
		// Success is inferred only from a non-null, non-empty result collection, and its contents
		// are not inspected.
		Collection<List> list = fileIgniteUtil.createDir(dirs,fileSource.getIp());
		if(null != list&&list.size()>0){
			flag=true;
		}
		return flag;
	}
	
	// normalizes Windows-style separators to '/'
	private String clearDirs(String dirs){
		// An empty path throws StringIndexOutOfBoundsException from substring(0, 1), and a null
		// path throws NullPointerException.
		if("\\".equals(dirs.substring(0, 1))){
			dirs="/"+dirs.substring(1, dirs.length());
		}
		// The regex "\\\\" matches a single backslash. For example, "\data\in" first becomes
		// "/data\in" and then "/data/in".
		dirs = dirs.replaceAll("\\\\","/");
		return dirs;
	}
	
	/**
	 * Looked up again on each call from the static ETLConsumer accessor.
	 */
	private IEtlFileCatalogProvider getEtlFileCatalogProvider() {
		return ETLConsumer.getEtlFileCatalogProvider();
	}
	
}
