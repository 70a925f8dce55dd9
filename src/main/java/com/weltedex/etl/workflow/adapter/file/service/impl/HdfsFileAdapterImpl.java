/*
 * Reads an HDFS namespace for a configured file source and tags each listed entry against the file
 * catalog kept for that source. Each listing method opens a FileSystem through HDFSUtils from the
 * source's ip and numeric port and lists under fileDir. It then fetches the catalog rows by
 * fileSourceId through the ETL consumer and sets checked and chkDisabled on every entry.
 * listDirAll adds a recursive walk through getSubFileNameList before tagging, so nested entries
 * are tagged too. createDirs and checkConn call HDFSUtils directly and do no catalog lookup.
 */
package com.weltedex.etl.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.hdfs.HDFSUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.utils.tool.FileSourceUtil;
import com.weltedex.etl.workflow.adapter.file.service.IHdfsFileAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.fs.FileSystem;

public class HdfsFileAdapterImpl implements IHdfsFileAdapter{

	@Override
	public Object getConn(EtlFileSource fileSource) throws Exception {
		return null;
	}

	@Override
	public boolean checkConn(EtlFileSource fileSource) throws Exception {
		// The port is stored as a string, so Integer.valueOf throws NumberFormatException for a
		// non-numeric port before HDFSUtils is reached.
		boolean flag = HDFSUtils.getInstance().checkConn(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
		return flag;
	}
	
	@Override
	public boolean exists(EtlFileSource fileSource) throws Exception {
		return true;
	}

	@Override
	public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception {
		FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
		// Only the direct children of fileDir are listed here, while listFileDirAll calls
		// listFileAll instead.
		List<FileInfo> list = HDFSUtils.getInstance().listFileAndDir(fileSystem, fileSource.getFileDir());
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		// Catalog rows are fetched once per call and matched against every entry below, so each
		// listing costs one provider call whatever its size.
		List<EtlFileCatalog> catalogList=getEtlFileCatalogProvider().findByMap(map);
		for (FileInfo fileInfo : list) {
			// A catalogued path comes back both ticked and locked, with checked and chkDisabled
			// both "true". Any other path comes back unticked and selectable.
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
	public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception {
		FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(),Integer.valueOf(fileSource.getPort()));
		List<FileInfo> list = HDFSUtils.getInstance().listFileAll(fileSystem, fileSource.getFileDir());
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
		}
		return list;
	}
	@Override
	public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception {
		FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
		List<FileInfo> list = HDFSUtils.getInstance().listFileAndDir(fileSystem, fileSource.getFileDir());
		List<FileInfo> listtemp=new ArrayList<>();
		for(FileInfo f:list){
			// Each top-level entry is walked into listtemp rather than into list, so the loop
			// never adds to the list it is iterating over. All descendants then follow the
			// top-level entries in the result.
			getSubFileNameList(fileSource.getIp(),fileSource.getPort(),fileSource.getFileDir()+"/"+f.getFileName(),listtemp);
		}
		list.addAll(listtemp);
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		// Tagging runs after the merge, so nested entries get the same flags as top-level ones.
		List<EtlFileCatalog> catalogList=getEtlFileCatalogProvider().findByMap(map);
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
	public Boolean createDirs(EtlFileSource fileSource, String dirs) throws Exception {
		FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(), Integer.valueOf(fileSource.getPort()));
		return HDFSUtils.getInstance().mkdirs(fileSystem, dirs);
	}
	
	/**
	 * Depth-first pre-order walk: each entry is added, then its own path is listed and walked
	 * before the next sibling is handled. Recursion ends where listFileAndDir returns an empty
	 * list. A FileSystem is requested from HDFSUtils again at every level.
	 */
	public void getSubFileNameList(String ip,String port,String path,List<FileInfo> list) throws Exception{
		FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(ip, Integer.valueOf(port));
		List<FileInfo> listInfo = HDFSUtils.getInstance().listFileAndDir(fileSystem, path);
		for(FileInfo file:listInfo){
			list.add(file);
			getSubFileNameList(ip,port,path+"/"+file.getFileName(),list);
		}
	}
	
	/**
	 * Resolved on each call from the static ETLConsumer accessor instead of being held in a field.
	 */
	private IEtlFileCatalogProvider getEtlFileCatalogProvider() {
		return ETLConsumer.getEtlFileCatalogProvider();
	}
	
	/**
	 * Runs only checkConn against a fixed source and ignores its result.
	 */
	public static void main(String[] args) throws Exception {
		HdfsFileAdapterImpl impl = new HdfsFileAdapterImpl();
		EtlFileSource fileSource = new EtlFileSource();
		fileSource.setIp("192.168.10.52");
		fileSource.setPort("19998");
		fileSource.setFileDir("/");
		impl.checkConn(fileSource);
	}
	
}
