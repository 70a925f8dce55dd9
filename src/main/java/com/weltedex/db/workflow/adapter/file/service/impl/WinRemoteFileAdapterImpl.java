/*
 * Lists, reads, deletes and creates entries on a Windows share reached over SMB, using the host,
 * credentials and directory of a FileSource. Each public operation opens a new WinRemoteFileUtils
 * through getConn, checks the connection, then works on that connection's base share path. A
 * failed check gives null, false or 0 instead of an exception. Listing methods trim folder entries
 * into share-relative paths and mark entries that match the FileCatalog records stored for the
 * same source id. Download and delete first pass the requested path through isWithinFileDir.
 */
package com.weltedex.db.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.winremotetool.WinRemoteFileUtils;
import com.weltedex.db.utils.tool.FileSourceUtil;
import com.weltedex.db.workflow.adapter.file.service.IWinRemoteFileAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.dubbo.interprovider.db.IFileSourceProvider;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**   
 * @Description:  windows 平台文件服务
 */
public class WinRemoteFileAdapterImpl implements IWinRemoteFileAdapter {

	/**
	 * Lazily created shared instance; getInstance is synchronized so that concurrent first calls
	 * still create only one object.
	 */
	private static WinRemoteFileAdapterImpl instance = null;

	/**
	 * 获取实例对象
	 */
	public static synchronized WinRemoteFileAdapterImpl getInstance() {
		if (instance == null) {
			instance = new WinRemoteFileAdapterImpl();
		}
		return instance;
	}


	// 远程路径 windows 平台采用samba方式登录
	private WinRemoteFileUtils client = null;


	/**
	 * @Title: getConn
	 * @Description:  连接远程服务器
	 */ 
	@Override
	public WinRemoteFileUtils getConn(FileSource fileSource) throws Exception {
		// Opens the connection at the source's configured directory and also stores it in the
		// client field, which each later getConn call replaces; the methods below work through
		// their own local reference.
		return client = new WinRemoteFileUtils(fileSource.getIp(), fileSource.getUsername(), fileSource.getPassword(),fileSource.getFileDir());
	}

	/**
	 * @Title: getConn
	 * @Description:  连接远程服务器
	 */ 
	@Override
	public WinRemoteFileUtils getConn(FileSource fileSource,String path) throws Exception {
		// Same as the other getConn, but the share path is supplied by the caller instead of being
		// taken from the file source.
		return client = new WinRemoteFileUtils(fileSource.getIp(), fileSource.getUsername(), fileSource.getPassword(),path);
	}


	/**  
	 * @Title: checkConn  
	 * @Description: 检测远程连接是否正常
	 * @return boolean  
	 */
	@Override
	public boolean checkConn(FileSource fileSource) {
		boolean flag = false;
		try {
			WinRemoteFileUtils client = getConn(fileSource);
			// Any exception while connecting or checking is printed and reported as false, so
			// callers never see it.
			flag = client.checkConn();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**  
	 * @Title: exists  
	 * @Description: 判断文件是否存在
	 * @param fileSource
	 * @return boolean  
	 */
	@Override
	public boolean exists(FileSource fileSource) throws Exception {
		WinRemoteFileUtils client = getConn(fileSource);
		// Only tests whether the configured directory can be reached; unlike checkConn, exceptions
		// propagate to the caller.
		return client.checkConn();
	}

	/**  
	 * @Title: listFile  
	 * @Description: 获取该路径下的文件列表
	 * @param fileSource
	 * @return
	 * @throws Exception
	 * @return List<FileInfo>  
	 */
	@Override
	public List<FileInfo> listFile(FileSource fileSource) throws Exception {
		WinRemoteFileUtils client = getConn(fileSource);
		if (client.checkConn()) {
			FileSource storedSource = this.getFileSourceProvider().findById(fileSource.getId());
			var smbPrefix="smb://"+(storedSource.getIp()+"/"+storedSource.getFileDir()).replace("//", "/")+"/";
			String basePath = client.getBaseSharePath();
			List<FileInfo> listTemp = client.getFileNameList(basePath,null);
			List<FileInfo> list= new ArrayList<FileInfo>();
			for(FileInfo fi:listTemp){
				if(fi.getFileName().endsWith("/")){
					fi.setFileName(fi.getFileName().substring(0, fi.getFileName().length()-1));
					var relativePath = fi.getFilePath().replace(smbPrefix, "");
					fi.setFilePath("/"+relativePath.substring(0, relativePath.length()-1));
					list.add(fi);
				}else{
					list.add(fi);
				}
			}
			
			// Catalog records are looked up by the key fileSourceId. An entry counts as checked
			// when FileSourceUtil.isChecked matches its path against them, and it is then also
			// disabled in the result.
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("fileSourceId",fileSource.getId());
			List<FileCatalog> catalogList = this.getFileCatalogProvider().findByMap(map);
			for(FileInfo fileInfo:list){
				if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
					fileInfo.setChecked("true");
					fileInfo.setChkDisabled("true");
				}else{
					fileInfo.setChecked("false");
					fileInfo.setChkDisabled("false");
				}
				
			}
			return list;
		}
		return null;
	}

	/**  
	 * @Title: listFileAll  
	 * @Description: 获取该路径下所有文件列表，包括子文件夹下的文件
	 * @param fileSource
	 * @return
	 * @throws Exception
	 * @return List<FileInfo>  
	 */
	@Override
	public List<FileInfo> listFileAll(FileSource fileSource) throws Exception {
		return null;
	}

	/**  
	 * @Title: listFileDirAll  
	 * @Description: 获取该路径下所有文件列表，包括子文件夹下的文件
	 * @param fileSource
	 * @return
	 * @throws Exception
	 * @return List<FileInfo>  
	 */
	@Override
	public List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
		WinRemoteFileUtils client = getConn(fileSource,fileSource.getFileDir());
		if (client.checkConn()) {
			String path = client.getBaseSharePath();
			// Unlike listFile, entries from the recursive listing are used as returned, with no
			// trimming of names or paths.
			List<FileInfo> list = client.getFileNameListAll(path,null);
			
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("fileSourceId",fileSource.getId());
			List<FileCatalog> catalogList = this.getFileCatalogProvider().findByMap(map);
			for(FileInfo fileInfo:list){
				if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
					fileInfo.setChecked("true");
					fileInfo.setChkDisabled("true");
				}else{
					fileInfo.setChecked("false");
					fileInfo.setChkDisabled("false");
				}
				
			}
			return list;			
		}
		return null;
	}

	/**  
	 * @Title: listDirAll  
	 * @Description: 获取该路径下所有文件列表，包括子文件夹下的文件
	 * @param fileSource
	 * @return
	 * @throws Exception
	 * @return List<FileInfo>  
	 */
	@Override
	public List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
		WinRemoteFileUtils client = getConn(fileSource,fileSource.getFileDir());
		if (client.checkConn()) {
			String path = client.getBaseSharePath();
			List<FileInfo> list = client.getFileNameList(path,null);
			List<FileInfo> listtemp = new ArrayList<FileInfo>();
			for(FileInfo f:list){
				// 名称以"/"结尾的条目为文件夹，递归获取其子文件夹
				if(f.getFileName().endsWith("/")){
					// Subfolders are reached by opening a new connection at fileDir + "/" + the
					// folder name, which still carries its trailing slash.
					getSubFileNameList(fileSource.getIp(),fileSource.getUsername(),fileSource.getPassword(),fileSource.getFileDir()+"/"+f.getFileName(),listtemp);
				}
			}
			// Top-level entries come first, followed by every folder found below them. The nested
			// folder entries keep the trailing slash in their names.
			list.addAll(listtemp);
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("fileSourceId",fileSource.getId());
			List<FileCatalog> catalogList = this.getFileCatalogProvider().findByMap(map);
			for(FileInfo fileInfo:list){
				if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)){
					fileInfo.setChecked("true");
					fileInfo.setChkDisabled("true");
				}else{
					fileInfo.setChecked("false");
					fileInfo.setChkDisabled("false");
				}
				
			}
			return list;			
		}
		return null;
	}


	/**  
	 * @Title: listDirTreeChiled  
	 * @Description: 获取该路径下的所有文件夹列表
	 * @param fileSource
	 * @param path
	 * @return
	 * @throws Exception
	 * @return List<FileInfo>  
	 */
	@Override
	public List<FileInfo> listDirTreeChiled(FileSource fileSource,String path) throws Exception {
		WinRemoteFileUtils client;
		// Path is appended directly to fileDir, so it is expected to start with "/": fileDir
		// "data" with path "/docs" opens "data/docs". A fileDir of "/" uses the path alone.
		if(fileSource.getFileDir().equals("/")){
			client = getConn(fileSource,path);
		}else{
			client = getConn(fileSource,fileSource.getFileDir()+path);
		}
		
		if (client.checkConn()) {
			FileSource storedSource = this.getFileSourceProvider().findById(fileSource.getId());
			var smbPrefix="smb://"+(storedSource.getIp()+"/"+storedSource.getFileDir()).replace("//", "/")+"/";
			String basePath = client.getBaseSharePath();
			List<FileInfo> listTemp = client.getFileNameList(basePath,null);
			List<FileInfo> list= new ArrayList<FileInfo>();
			for(FileInfo fi:listTemp){
				if(fi.getFileName().endsWith("/")){
					fi.setFileName(fi.getFileName().substring(0, fi.getFileName().length()-1));
					var relativePath = fi.getFilePath().replace(smbPrefix, "");
					fi.setFilePath("/"+relativePath.substring(0, relativePath.length()-1));
					list.add(fi);
				}else{
					list.add(fi);
				}
			}
			List volist= new ArrayList();
			for(FileInfo fileInfo:list){
				// Only directory entries are returned, so files dropped here never reach the
				// caller.
				if(fileInfo.isDir()){
					volist.add(fileInfo);
				}
			}
			return volist;	
		}
		return null;
	}

	/**  
	 * @Title: listFileDB  
	 * @Description:获取该路径下需要调度的文件列表
	 * @param fileSource
	 * @param path
	 * @param fileName
	 * @param from
	 * @param size
	 * @return
	 * @throws Exception
	 * @return List<FileInfo>  
	 */
	@Override
	public List<FileInfo> listFileDB(FileSource fileSource,String path,String fileName,int from,int size) throws Exception {
		WinRemoteFileUtils client;
		if(fileSource.getFileDir().equals("/")){
			client = getConn(fileSource,path);
		}else{
			client = getConn(fileSource,fileSource.getFileDir()+path);
		}
		
		if (client.checkConn()) {
			FileSource storedSource = this.getFileSourceProvider().findById(fileSource.getId());
			var smbPrefix="smb://"+(storedSource.getIp()+"/").replace("//", "/");
			String basePath = client.getBaseSharePath();
			List<FileInfo> listTemp = client.getFileNameList(basePath,null);
			List<FileInfo> list= new ArrayList<FileInfo>();
			for(FileInfo fi:listTemp){
				if(fi.getFileName().endsWith("/")){
					fi.setFileName(fi.getFileName().substring(0, fi.getFileName().length()-1));
					var relativePath = fi.getFilePath().replace(smbPrefix, "");
					fi.setFilePath("/"+relativePath.substring(0, relativePath.length()-1));
					list.add(fi);
				}else{
					var relativePath = fi.getFilePath().replace(smbPrefix, "");
					fi.setFilePath("/"+relativePath);
					list.add(fi);
				}
			}
			List page = new ArrayList();
			List matches = new ArrayList();
			// fileName must not be null. An empty string disables filtering; otherwise matching is
			// a case-sensitive substring test on the name. A negative from makes subList throw
			// IndexOutOfBoundsException.
			if(fileName.equals("")){
				// from is an offset and size a page length; a from past the list end gives an
				// empty page. With 25 entries, from 20 and size 10, entries 20 to 24 are
				// returned.
				from = Math.min(from, list.size());
				if(list.size()<size) {
					page=new ArrayList(list.subList(from, list.size()));
				}else if(list.size()>from+size){
					page=new ArrayList(list.subList(from, from+size));
				}else {
					page=new ArrayList(list.subList(from, list.size()));
				}
			}else{
				for(FileInfo fileInfo:list){
					if(fileInfo.getFileName().contains(fileName))
						matches.add(fileInfo);
				}
				from = Math.min(from, matches.size());
				if(matches.size()<size){
					page=new ArrayList(matches.subList(from, matches.size()));
				}else if(matches.size()>from+size)
					page=new ArrayList(matches.subList(from, from+size));
				else
					page=new ArrayList(matches.subList(from, matches.size()));
			}
			return page;	
		}
		return null;
	}

	/**
	 * @Title: listFileCount
	 * @Description:获取该路径下文件最大数量
	 * @param fileSource
	 * @param path
	 * @param fileName
	 * @return
	 * @throws Exception
	 * @return int
	 */
	@Override
	public int listFileCount(FileSource fileSource,String path,String fileName) throws Exception {
		// Stays 0 when the connection check fails, whereas the listing methods return null in that
		// case.
		int count = 0;
		WinRemoteFileUtils client;
		if(fileSource.getFileDir().equals("/")){
			client = getConn(fileSource,path);
		}else{
			client = getConn(fileSource,fileSource.getFileDir()+path);
		}
		
		if (client.checkConn()) {
			FileSource storedSource = this.getFileSourceProvider().findById(fileSource.getId());
			var smbPrefix="smb://"+(storedSource.getIp()+"/").replace("//", "/");
			String basePath = client.getBaseSharePath();
			List<FileInfo> listTemp = client.getFileNameList(basePath,null);
			List<FileInfo> list= new ArrayList<FileInfo>();
			List matches = new ArrayList();
			for(FileInfo fi:listTemp){
				if(fi.getFileName().endsWith("/")){
					fi.setFileName(fi.getFileName().substring(0, fi.getFileName().length()-1));
					var relativePath = fi.getFilePath().replace(smbPrefix, "");
					fi.setFilePath("/"+relativePath.substring(0, relativePath.length()-1));
					list.add(fi);
				}else{
					list.add(fi);
				}
			}
			// Counts with the same name filter as listFileDB, so the total agrees with the pages
			// that method returns for the same path and fileName.
			if(fileName.equals("")){
				count = list.size(); 
			}else{
				for(FileInfo fileInfo:list){
					if(fileInfo.getFileName().contains(fileName))
						matches.add(fileInfo);
				}
				count=matches.size();
			}
			
		}
		return count;
	}

	/**
	 * Rejected paths and any connection or read exception give null. The stream is returned open;
	 * this method never closes it.
	 */
	@Override
	public InputStream downLoadFileDB(FileSource fileSource,String filePath) {
		InputStream inputStream = null;
		if (!isWithinFileDir(fileSource.getFileDir(), filePath)) {
			return inputStream;
		}
		try {
			WinRemoteFileUtils client = getConn(fileSource,filePath);
			if (client.checkConn()) {
				String basePath = client.getBaseSharePath();
				inputStream = client.readFileToConvertInputStream(basePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * A path outside the configured directory returns false without connecting. Connection
	 * exceptions propagate, unlike in downLoadFileDB.
	 */
	@Override
	public boolean delRemoteFile(FileSource fileSource,String filePath) throws Exception {
		boolean isDel = false;
		if (!isWithinFileDir(fileSource.getFileDir(), filePath)) {
			return isDel;
		}
		WinRemoteFileUtils client =getConn(fileSource,filePath);
		if(client.checkConn()){
			String basePath = client.getBaseSharePath();
			isDel = client.delRemoteFile(basePath);
		}
		return isDel;
	}
	/**  
	 * @Title: getSubFileNameList  
	 * @Description: 递归获取共享路径下名称中不含"."的条目（视为文件夹），结果追加到list中
	 * @param ip
	 * @param un
	 * @param pw
	 * @param share
	 * @param list
	 * @throws Exception
	 */
	public  void getSubFileNameList(String ip,String un,String pw,String share,List<FileInfo> list) throws Exception {
		WinRemoteFileUtils fileUtils = new WinRemoteFileUtils(ip,un,pw,share);
		String path = fileUtils.getBaseSharePath();
		List<FileInfo> listInfo = fileUtils.getFileNameList(path, null);
		for (FileInfo file : listInfo) {
			if(file.getFileName().endsWith("/")){
				FileInfo folderInfo = new FileInfo();
				folderInfo.setFileName(file.getFileName());
				folderInfo.setDir(true);
				folderInfo.setFilePath(file.getFilePath());
				// Size is copied as a string and the entry is marked as a directory, even though
				// only the trailing "/" of the name was tested.
				folderInfo.setFileSize(file.getFileSize()+"");
				folderInfo.setDate(file.getDate());
				folderInfo.setFileDir(file.getFileDir());
				list.add(folderInfo);
				// Recursion ends only when a listing has no folders. Results are appended to
				// the caller's list in depth-first order.
				getSubFileNameList(ip,un,pw,share+file.getFileName(),list);
			}
		}
	}

	@Override
	public List<FileInfo> listFilePathAll(FileSource fileSource) throws Exception {
		return null;
	}

	/**
	 * The dirs argument is resolved against the share of the configured directory with
	 * getSharePath before smbMkDir creates it.
	 */
	@Override
	public Boolean createDirs(FileSource fileSource,String dirs) throws Exception {
		WinRemoteFileUtils client = getConn(fileSource);
		if (client.checkConn()) {
			String path = client.getSharePath(dirs);
			return client.smbMkDir(path);
		}
		return false;
	}


	/**
	 * Providers are fetched from DataBaseConsumer on every call instead of being kept in a field.
	 */
	private IFileCatalogProvider getFileCatalogProvider(){
		return DataBaseConsumer.getFileCatalogProvider();
	}
	
	private IFileSourceProvider getFileSourceProvider(){
		return DataBaseConsumer.getFileSourceProvider();
	}

	/**
	 * 判断文件路径是否位于文件源配置的目录之下
	 */
	private static boolean isWithinFileDir(String fileDir, String filePath) {
		// A null path is always rejected, while a null fileDir is treated as empty and accepts
		// every path without "..".
		if (filePath == null) {
			return false;
		}
		String path = filePath.replace('\\', '/');
		// Backslashes are already converted, so a ".." segment is caught whether it was written
		// with "\" or "/".
		for (String segment : path.split("/")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		// Leading and trailing slashes are stripped so "/data/" and "data" compare alike.
		String base = fileDir == null ? "" : fileDir.replace('\\', '/');
		while (base.startsWith("/")) {
			base = base.substring(1);
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (base.isEmpty()) {
			return true;
		}
		// Matching works on whole segments. With fileDir "/data/", "\data\in\a.txt" becomes
		// "data/in/a.txt" and passes, while "database/x" fails because it does not start with
		// "data/".
		return path.equals(base) || path.startsWith(base + "/");
	}
	
}
