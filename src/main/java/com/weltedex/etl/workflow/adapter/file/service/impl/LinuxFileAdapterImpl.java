/*
 * Exposes a directory tree reached over SSH as tagged file lists for a configured file source.
 * Each method builds a JSch session through SSH2Utils from ip, numeric port, username and
 * password, then opens an SFTP channel on it and does one listing or create call. The listing
 * results are matched against the catalog rows for the source id only after the session is closed,
 * so no remote connection is held during the provider call. listDirAll extends the top-level
 * listing with getSubFileNameList, which opens a new session for every path it visits.
 */
package com.weltedex.etl.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.sshtool.SSH2Utils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlFileCatalogProvider;
import com.weltedex.entity.etl.EtlFileCatalog;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.utils.tool.FileSourceUtil;
import com.weltedex.etl.workflow.adapter.file.service.ILinuxFileAdapter;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SFTP-backed file adapter over JSch. Every method opens its own session from ip, port, username
 * and password; all but getConn disconnect it once the remote work is done.
 */
public class LinuxFileAdapterImpl implements ILinuxFileAdapter{

	@Override
	public Object getConn(EtlFileSource fileSource) throws Exception {
		// The session is returned still open, so the caller owns it and must disconnect it. The
		// other methods here that open a session close it themselves.
		Session schSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(),
						Integer.valueOf(fileSource.getPort()), fileSource.getUsername(),
						fileSource.getPassword());
		return schSession;
	}
	
	@Override
	public boolean checkConn(EtlFileSource fileSource) throws Exception {
		// The whole connection test happens inside SSH2Utils, and this class keeps no session from
		// it.
		boolean flag = SSH2Utils.getInstance().checkConn(fileSource.getIp(), Integer
				.valueOf(fileSource.getPort()), fileSource.getUsername(),
				fileSource.getPassword());
		return flag;
	}

	@Override
	public boolean exists(EtlFileSource fileSource) throws Exception {
		Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(),
				Integer.valueOf(fileSource.getPort()), fileSource.getUsername(),
				fileSource.getPassword());
		// The try starts only once the session exists, so a failure in getJSchSession leaves
		// nothing to disconnect. Any failure after that point still reaches the finally.
		try {
			ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);//获取连接ftp 
			String dir = fileSource.getFileDir();//要检查的路径
			// The result is computed before the finally runs, so the disconnect happens only after
			// the existence check has finished.
			return SSH2Utils.getInstance().isDirOrFileExist(dir,sftp);
		} finally {
			sshSession.disconnect();
		}
	}

	@Override
	public List<FileInfo> listFile(EtlFileSource fileSource) throws Exception {
		Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(),
						Integer.valueOf(fileSource.getPort()), fileSource.getUsername(),
						fileSource.getPassword());
		List<FileInfo> list;
		try {
			ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);//获取连接ftp 
			String dir = fileSource.getFileDir();
			list = SSH2Utils.getInstance().getFileAndDirList(sftp,dir,null);
		} finally {
			sshSession.disconnect();
		}
		// The lookup and tagging work on the list already fetched, outside the try, so a provider
		// failure happens with the SSH session already closed.
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		List<EtlFileCatalog> catalogList=getEtlFileCatalogProvider().findByMap(map);
		for (FileInfo fileInfo : list) {
			// Catalogued paths come back ticked and locked, and all others come back unticked and
			// selectable.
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
		Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(),
				Integer.valueOf(fileSource.getPort()), fileSource.getUsername(),
				fileSource.getPassword());
		List<FileInfo> list;
		try {
			ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);//获取连接ftp 
			String dir = fileSource.getFileDir();
			// The whole result for this method comes from one SSH2Utils call on a single session.
			// listDirAll instead opens another session for each path it descends into.
			list = SSH2Utils.getInstance().getFileAndDirAllForJustTake(sftp,dir,null);
		} finally {
			sshSession.disconnect();
		}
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
		Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(),
				Integer.valueOf(fileSource.getPort()), fileSource.getUsername(),
				fileSource.getPassword());
		List<FileInfo> list;
		try {
			ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);//获取连接ftp 
			String dir = fileSource.getFileDir();
			// Only the top level is read in this session, and deeper levels are gathered after it
			// is closed.
			list = SSH2Utils.getInstance().getFileDirList(sftp,dir,null);
		} finally {
			sshSession.disconnect();
		}
		List<FileInfo> listtemp=new ArrayList<>();
		for(FileInfo f:list){
			// Descendants collect in listtemp, so list is not changed while it is being iterated.
			// They are appended after all top-level entries.
			getSubFileNameList(fileSource.getIp(),fileSource.getPort(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir()+"/"+f.getFileName(),listtemp);
		}
		list.addAll(listtemp);
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("fileSourceId", fileSource.getId());
		// Tagging runs on the merged list, so entries found during the walk get flags too.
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
		Session sshSession = SSH2Utils.getInstance().getJSchSession(fileSource.getIp(),
				Integer.valueOf(fileSource.getPort()), fileSource.getUsername(),
				fileSource.getPassword());
		try {
			ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);//获取连接ftp 
			// The path is passed to SSH2Utils.createDir exactly as given, with no leading slash
			// added here.
			return SSH2Utils.getInstance().createDir(dirs,sftp);
		} finally {
			sshSession.disconnect();
		}
	}
	
	/**
	 * Each call opens its session and closes it before recursing, so at most one session from this
	 * walk is open at a time. A walk that visits n paths still costs n logins.
	 */
	public void getSubFileNameList(String ip, String port,String userName, String pw, String path, List<FileInfo> list) throws Exception{
		Session sshSession = SSH2Utils.getInstance().getJSchSession(ip,Integer.valueOf(port), userName, pw);
		String dir = path;
		List<FileInfo> listInfo;
		try {
			ChannelSftp sftp = SSH2Utils.getInstance().getFtpConnect(sshSession);//获取连接ftp 
			listInfo = SSH2Utils.getInstance().getFileDirList(sftp, dir, null);
		} finally {
			sshSession.disconnect();
		}
		// A whole level is added before any child is walked. For children a and b the order is a,
		// b, then a's subtree, then b's subtree. Recursion ends where a listing comes back empty.
		list.addAll(listInfo);
		for(FileInfo file:listInfo){
			getSubFileNameList(ip,port,userName, pw,dir+"/"+file.getFileName(),list);
		}
	}
	
	/**
	 * Looked up again on each call from the static ETLConsumer accessor.
	 */
	private IEtlFileCatalogProvider getEtlFileCatalogProvider() {
		return ETLConsumer.getEtlFileCatalogProvider();
	}
}
