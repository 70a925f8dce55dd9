/*
 * Implements the FTP contract on top of FtpFileUtils. Each operation builds a new FtpFileUtils
 * from the source's username, password, host, port and FTP mode, performs one call, and closes the
 * connection. The three implemented listings mark every entry checked and disabled when its path
 * appears among the catalog rows for the same fileSourceId.
 */
package com.weltedex.etl.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.ftptool.FtpFileUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.utils.tool.FileSourceUtil;
import com.weltedex.etl.workflow.adapter.file.service.IFtpAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;

public class FtpAdapterImpl implements IFtpAdapter {

	@Override
	public Object getConn(EtlFileSource fileSource) throws Exception {
		// The FTPClient is handed to the caller still open; nothing here closes it or the
		// FtpFileUtils that produced it.
		FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(),
				fileSource.getPassword(),fileSource.getIp(),
				fileSource.getPort(),fileSource.getFtpMode());
		FTPClient client = ftp.getFtpClient();
		return client;
	}

	@Override
	public boolean checkConn(EtlFileSource fileSource) throws Exception {
		FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(),
				fileSource.getPassword(),fileSource.getIp(),
				fileSource.getPort(),fileSource.getFtpMode());
		// The check result is captured first so the connection can be closed before returning it.
		boolean flag = ftp.checkConn();
		ftp.closeConnect();
		return flag;
	}

	@Override
	public boolean exists(EtlFileSource fileSource) throws Exception {
		FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(),
				fileSource.getPassword(),fileSource.getIp(),
				fileSource.getPort(),fileSource.getFtpMode());
		// Existence is tested by trying to change into the directory; true only when that change
		// succeeds.
		boolean flag = ftp.changeWorkingDirectory(fileSource.getFileDir());
		ftp.closeConnect();
		return flag;
	}

	@Override
	public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception {
		FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(),
				fileSource.getPassword(),fileSource.getIp(),
				fileSource.getPort(),fileSource.getFtpMode());
		// The finally block closes the connection even when the listing or the catalog lookup
		// throws.
		try {
		// Lists one level; unlike the big-file adapter, "/" is passed through unchanged and the
		// caller's fileSource is not modified.
		List<FileInfo> list = ftp.listFileAndDir(fileSource.getFileDir());
		
		//提取已选择的文件信息
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		List<EtlFileCatalog> catalogList = this.getEtlFileCatalogProvider().findByMap(map);
		for(FileInfo fileInfo : list) {
			// Selected entries get both flags set to the string "true", all others both "false".
			if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
				fileInfo.setChecked("true");
				fileInfo.setChkDisabled("true");//该文件已选中,禁用复选框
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
	@Override
	public List<FileInfo> listFileAll(EtlFileSource fileSource) throws Exception {
		return null;
	}
	@Override
	public List<FileInfo> listFileDirAll(EtlFileSource fileSource) throws Exception {
		FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(),
				fileSource.getPassword(),fileSource.getIp(),
				fileSource.getPort(),fileSource.getFtpMode());
		try {
		// Recursion over subdirectories happens inside FtpFileUtils; flags are then applied to
		// every returned entry.
		List<FileInfo> list = ftp.listFileAndDirAll(fileSource.getFileDir());
		//提取已选择的文件信息
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		List<EtlFileCatalog> catalogList = this.getEtlFileCatalogProvider().findByMap(map);
		for(FileInfo fileInfo : list) {
			if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
				fileInfo.setChecked("true");
				fileInfo.setChkDisabled("true");//该文件已选中,禁用复选框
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
	@Override
	public List<FileInfo> listDirAll(EtlFileSource fileSource) throws Exception {
		FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(),
				fileSource.getPassword(),fileSource.getIp(),
				fileSource.getPort(),fileSource.getFtpMode());
		try {
		// Directories-only recursive listing; entries are flagged against the catalog the same way
		// as the other listings.
		List<FileInfo> list = ftp.listDirAll(fileSource.getFileDir());
		//提取已选择的文件信息
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		List<EtlFileCatalog> catalogList = this.getEtlFileCatalogProvider().findByMap(map);
		for(FileInfo fileInfo : list) {
			if(FileSourceUtil.isChecked(fileInfo.getFilePath(), catalogList)) {
				fileInfo.setChecked("true");
				fileInfo.setChkDisabled("true");//该文件已选中,禁用复选框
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
	@Override
	public List<FileInfo> listFilePathAll(EtlFileSource fileSource) throws Exception {
		return null;
	}
	@Override
	public Boolean createDirs(EtlFileSource fileSource, String dirs) throws Exception {
		// Unlike the other methods, this builds FtpFileUtils without the FTP mode argument.
		FtpFileUtils ftp = new FtpFileUtils(fileSource.getUsername(),
				fileSource.getPassword(),fileSource.getIp(),
				fileSource.getPort());
		try {
			// Returns the mkdirs result directly, and exceptions reach the caller, whereas the
			// big-file createDirs catches them and returns false.
			return ftp.mkdirs(dirs);
		} finally {
			ftp.closeConnect();
		}
	}
	
	/**
	 * 获取 Dubbo 文件目录服务提供者
	 */
	private IEtlFileCatalogProvider getEtlFileCatalogProvider(){
		// Resolved from ETLConsumer on each call rather than cached.
		return ETLConsumer.getEtlFileCatalogProvider();
	}

}
