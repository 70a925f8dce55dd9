/*
 * Serves file sources on a node's local disk. listFile and createDirs are sent through
 * FileIgniteUtil to the Ignite node for the source IP, while listFileDirAll and listDirAll read
 * through LocalFileUtils in the current process. Every listing flags entries against the catalog
 * records stored for the source id, then rewrites each path with clearDirs to use forward slashes.
 * checkConn only probes whether the IP is reachable on the network and does not look at the
 * directory.
 */
package com.weltedex.dg.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.localfiletool.LocalFileUtils;
import com.weltedex.dg.utils.tool.FileSourceUtil;
import com.weltedex.dg.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgFileSource;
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

public class LocalFileAdapterImpl implements ILocalFileAdapter {
	protected Logger log = LoggerFactory.getLogger(getClass());
	@Override
	public Object getConn(DgFileSource fileSource) throws Exception {

		return true;
	}

	@Override
	public boolean checkConn(DgFileSource fileSource) throws Exception {
		boolean status = false;
		// A null IP returns false without probing; otherwise isReachable waits up to 10000 ms.
		// Lookup and I/O errors are printed and give false instead of propagating.
		if (fileSource.getIp() != null) {
			try {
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
	public boolean exists(DgFileSource fileSource) throws Exception {
		// Checks the directory path on the filesystem of the process running this code.
		return LocalFileUtils.exists(fileSource.getFileDir());
	}

	@Override
	public List<FileInfo> listFile(DgFileSource fileSource) throws Exception {
		/** 通过ignite下发到文件源IP所在节点执行，取最后一个结果 **/
		FileIgniteUtil fileIgniteUtil = new FileIgniteUtil();
		// If the collection is empty the loop below never runs, and an empty list is returned. The
		// elements are raw Lists assigned without a type check.
		Collection<List> lists = fileIgniteUtil.listFile(fileSource.getFileDir(),fileSource.getIp());
		List<FileInfo> list = new ArrayList<FileInfo>();
		for(List ls :lists){
			list = ls;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("fileSourceId", fileSource.getId());
		List<DgFileCatalog> catalogList = getDgFileCatalogProvider().findByMap(map);
		for (FileInfo fileInfo : list) {
			// The catalog match runs on the path before clearDirs rewrites it, so records are
			// compared with the path as it was returned, backslashes included.
			if (FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
				fileInfo.setChecked("true");
				fileInfo.setChkDisabled("true");

			} else {
				fileInfo.setChecked("false");
				fileInfo.setChkDisabled("false");
			}
			// Every path must have at least one character, because clearDirs reads its first
			// character.
			fileInfo.setFilePath(clearDirs(fileInfo.getFilePath()));
		}
		return list;
	}

	@Override
	public List<FileInfo> listFileDirAll(DgFileSource fileSource) throws Exception {
		// Listing runs in this process rather than on the node for the source IP.
		List<FileInfo> list = LocalFileUtils.listFileAll(fileSource.getFileDir(), null);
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
			fileInfo.setFilePath(clearDirs(fileInfo.getFilePath()));
		}
		return list;
	}

	@Override
	public List<FileInfo> listDirAll(DgFileSource fileSource) throws Exception {
		// Same flagging and path cleanup as listFileDirAll, over the LocalFileUtils.listFileDirAll
		// result.
		List<FileInfo> list = LocalFileUtils.listFileDirAll(fileSource.getFileDir());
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
			fileInfo.setFilePath(clearDirs(fileInfo.getFilePath()));
		}
		return list;
	}

	@Override
	public List<FileInfo> listFilePathAll(DgFileSource fileSource) throws Exception {
		return null;
	}

	@Override
	public Boolean createDirs(DgFileSource fileSource, String dirs) throws Exception {
		// Relative paths get a leading slash, so "data/in" becomes "/data/in".
		if (!dirs.startsWith("/")) {
			dirs = "/" + dirs;
		}
		Boolean flag = false;
		log.info("createDirs--"+dirs+"fileSource.getIp()--"+fileSource.getIp());
		/** 通过ignite下发到文件源IP所在节点创建目录 **/
		FileIgniteUtil fileIgniteUtil = new FileIgniteUtil();
		Collection<List> list = fileIgniteUtil.createDir(dirs,fileSource.getIp());

		// Success only means a non-null, non-empty collection came back; what its lists hold is
		// not inspected.
		if(null!=list&&list.size()>0){
			flag = true;
		}
		return flag;
	}

	/**
	 * Turns backslashes into forward slashes: "\data\a.txt" has its leading backslash replaced
	 * with "/" and the rest converted, giving "/data/a.txt". An empty string throws
	 * StringIndexOutOfBoundsException from substring(0, 1).
	 */
	private String clearDirs(String dirs) {
		if ("\\".equals(dirs.substring(0, 1))) {
			dirs = "/" + dirs.substring(1, dirs.length());
		}
		// The regex "\\\\" matches a single literal backslash.
		dirs = dirs.replaceAll("\\\\", "/");
		return dirs;
	}

	/**
	 * The catalog provider is looked up from DgConsumer each time it is needed.
	 */
	private IDgFileCatalogProvider getDgFileCatalogProvider(){
		return DgConsumer.getDgFileCatalogProvider();
	}
}
