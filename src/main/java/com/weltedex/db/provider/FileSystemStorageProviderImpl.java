/*
 * Serves file-storage records and the cloud file system behind them: most operations look up a
 * FileSystemStorage by id, follow its config id to a FileSystemConfig, sometimes attach the
 * storage Server, then open an ICloudFsClient for that config. Each client is opened inside a
 * single call and closed in that call's finally block through CloudFileSystemUtil, and no client
 * is kept in a field. Listing methods copy each FileInfo's file name into its display name.
 * findFileInfoList builds ids of the form storageId#fileId, which deleteByIds later splits. Most
 * remote failures are logged and give an empty list, an unchanged page or false, while several
 * methods raise DubboProviderException when a record is missing.
 */
package com.weltedex.db.provider;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileSystemConfigMapper;
import com.weltedex.db.mapper.FileSystemStorageMapper;
import com.weltedex.db.mapper.ServerForDBMapper;
import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.dubbo.interprovider.db.IFileSystemStorageProvider;
import com.weltedex.entity.db.FileSystemConfig;
import com.weltedex.entity.db.FileSystemStorage;
import com.weltedex.entity.db.Server;
import com.tscloud.sdk.cloudfs.ICloudFsClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileSystemStorageProviderImpl extends BaseProviderImpl<FileSystemStorage> implements IFileSystemStorageProvider {

	@Autowired
	@Qualifier("fileSystemStorageMapper")
	private FileSystemStorageMapper fileSystemStorageMapper;
	@Autowired
	@Qualifier("fileSystemConfigMapper")
	private FileSystemConfigMapper fileSystemConfigMapper;
	@Autowired
	@Qualifier("serverForDBMapper")
	private ServerForDBMapper serverForDBMapper;

	/**
	 * The storage mapper is the mapper this provider reports as its own.
	 */
	@Override
	public BaseInterfaceMapper<FileSystemStorage> getMapper() {
		return fileSystemStorageMapper;
	}



	/**
	 * Returns true when the name is already used by some storage and false when it is free. An id
	 * that is null or the literal string "null" marks a new record, so only the database lookup
	 * decides. For an existing record, keeping its current name counts as free: renaming storage
	 * "a" to "a" returns false without querying by name.
	 */
	@Override
	public boolean checkName(String id, String name) throws DubboProviderException {
		Maps.newHashMap();
		if(id == null || "null".equals(id)){
			return validateName(name);
		}else{
			FileSystemStorage fileSystemStorage = fileSystemStorageMapper.findById(id);
			String filestorageName = fileSystemStorage.getName();
			if (filestorageName.equals(name)){// 跟原来的名字一样，可用
				return false;
			}else{// 跟原来的名字不一样，看数据库中是否有重复的名字
				return validateName(name);
			}
		}
	}

	/**
	 * Returns true when findByName with the map {name: name} yields at least one row.
	 */
	private boolean validateName(String name){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name",name);
		List<FileSystemStorage> list = fileSystemStorageMapper.findByName(map);
		if (!list.isEmpty() && list.size() > 0 ){//根据名称查找到数据,名称已存在
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Lists directories for the storage with the given id. A blank path falls back to the
	 * storage's own dir, and null, "/" or "\" are passed on as null so the utility lists from the
	 * root. A missing storage is logged and gives an empty list.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List findDirList(String id, String path) throws DubboProviderException {

		List<FileInfo> list = Lists.newArrayList(); 
		FileSystemStorage fs = fileSystemStorageMapper.findById(id);
		if (fs == null) {
			log.error("find FileStorage by id fail,{id:"+id+"}");
			return list;
		}
		FileSystemConfig fsc = fileSystemConfigMapper.findById(fs.getFileSystemConfigId());
		String dir = StringUtils.isBlank(path) ? fs.getDir() : path;
		ICloudFsClient client = CloudFileSystemUtil.getDefaultClient(fsc);
		try {
			if (null == client) {
				return list;
			}
			List<FileInfo> fileList = CloudFileSystemUtil.getDirList(((dir == null || dir.equals("/") || dir.equals("\\"))? null : dir),client);
			if (fileList != null) {
				FileInfo file = null;
				for (int i=0;i<fileList.size();i++){
					file = fileList.get(i);
					// Every entry gets the storage id, parentId "0" and isParent true, so each one
					// is marked as a parent directly under a root of "0".
					file.setId(fs.getId());
					file.setName(file.getFileName());
					file.setParentId("0");
					file.setIsParent(true);
					list.add(file);
				}
			}
			
		} catch (Exception e) {
			// Remote failures are logged, and whatever entries were added before the failure are
			// still returned.
			log.error("Find file dir list by path failure.{path:"+path+"}",e);
		} finally{
			CloudFileSystemUtil.close(client);
		}
		
		return list;
	}

	/**
	 * Unlike findDirList, a missing storage or config raises DubboProviderException, and the
	 * storage Server is attached to the config before the client is built. Only an exact "/" is
	 * mapped to null for the root listing.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List findFileInfoList(String id, String path) throws DubboProviderException {
		List<FileInfo> list = Lists.newArrayList();
		FileSystemStorage fileStorage = fileSystemStorageMapper.findById(id);
		if (fileStorage == null) {
			throw new DubboProviderException("Can't find FileStorage by id,{id:"+id+"}");
		}

		FileSystemConfig fsc = fileSystemConfigMapper.findById(fileStorage.getFileSystemConfigId());
		if (fsc == null) {
			throw new DubboProviderException("Can't find FileSystemConfig by id,{id:"+fileStorage.getFileSystemConfigId()+"}");
		}
		Server storageServer = serverForDBMapper.findById(fsc.getStorageServerId());
		fsc.setStorageServer(storageServer);
		String url = fsc.getStorageServer().getIp()+":"+fsc.getStoragePort();
		ICloudFsClient client = CloudFileSystemUtil.getDefaultClient(fsc);
		try {
			if (null == client) {
				return list;
			}
			List<FileInfo> files = CloudFileSystemUtil.getDirAndFileList(path.equals("/") ? null : path,client);
			
			FileInfo fileInfo = null;
			for (int i=0;i<files.size();i++){
				fileInfo = files.get(i);
				// Prefixing the storage id gives ids such as "s1#f9", the storageId#fileId form
				// that deleteByIds splits back apart.
				fileInfo.setId(id+"#"+fileInfo.getId());
				fileInfo.setName(fileInfo.getFileName());
				list.add(fileInfo);
			}
		} catch (Exception e) {
			log.error("Query file list by path failure.{path:"+path+"}",e);
		}  finally{
			CloudFileSystemUtil.close(client);
		}
		return list;
	}

	/**
	 * Fills the page with files under path whose names match fileName. A null path means the
	 * storage's own dir, and a missing storage or config raises DubboProviderException.
	 */
	@Override
	public Page findFileListByPage(String id, String path, String fileName, Page page) throws DubboProviderException {
		List<FileInfo> list = Lists.newArrayList();
		FileSystemStorage fileStorage = fileSystemStorageMapper.findById(id);
		if (fileStorage == null) {
			throw new DubboProviderException("Can't find FileStorage by id,{id:"+id+"}");
		}
		if (path == null) {
			path = fileStorage.getDir();
		}

		FileSystemConfig fsc = fileSystemConfigMapper.findById(fileStorage.getFileSystemConfigId());
		if (fsc == null) {
			throw new DubboProviderException("Can't find FileSystemConfig by id,{id:"+fileStorage.getFileSystemConfigId()+"}");
		}
		Server storageServer = serverForDBMapper.findById(fsc.getStorageServerId());
		fsc.setStorageServer(storageServer);
		ICloudFsClient client = CloudFileSystemUtil.getDefaultClient(fsc);
		try {
			// The total is set from getCount before rows are fetched, so a failure in getByPage
			// returns a page with a total but no rows set by this call.
			int count = CloudFileSystemUtil.getCount(path, fileName, client);
			page.setTotal(count);
			// Requests page.getPageSize() rows starting at page.getStartRowNum() from the same
			// path and name filter used for the count.
			List<FileInfo> files = CloudFileSystemUtil.getByPage(path, fileName, page.getStartRowNum(),
					page.getPageSize(), client);
			FileInfo fileInfo = null;
			for (int i=0;i<files.size();i++){
				fileInfo = files.get(i);
				fileInfo.setName(fileInfo.getFileName());
				list.add(fileInfo);
			}
			page.setRows(list);
		} catch (Exception e) {
			log.error("Page Query failure.",e);
		}  finally {
			CloudFileSystemUtil.close(client);
		}
		return page;
	}

	/**
	 * Same flow as the filtered overload, but counts and pages every file under path without a
	 * name filter.
	 */
	@Override
	public Page findFileListByPage(String id, String path, Page page) throws DubboProviderException {
		List<FileInfo> list = Lists.newArrayList();
		FileSystemStorage fileStorage = fileSystemStorageMapper.findById(id);
		if (fileStorage == null) {
			throw new DubboProviderException("Can't find FileStorage by id,{id:"+id+"}");
		}
		if (path == null) {
			path = fileStorage.getDir();
		}
		FileSystemConfig fsc = fileSystemConfigMapper.findById(fileStorage.getFileSystemConfigId());
		if (fsc == null) {
			throw new DubboProviderException("Can't find FileSystemConfig by id,{id:"+fileStorage.getFileSystemConfigId()+"}");
		}
		Server storageServer = serverForDBMapper.findById(fsc.getStorageServerId());
		fsc.setStorageServer(storageServer);
		String url = fsc.getStorageServer().getIp()+":"+fsc.getStoragePort();
		ICloudFsClient client = CloudFileSystemUtil.getDefaultClient(fsc);
		try {
			int count = CloudFileSystemUtil.getCount(path, client);
			page.setTotal(count);
			List<FileInfo> files = CloudFileSystemUtil.getByPage(path, page.getStartRowNum(),
					page.getPageSize(), client);
			FileInfo fileInfo = null;
			for (int i=0;i<files.size();i++){
				fileInfo = files.get(i);
				fileInfo.setName(fileInfo.getFileName());
				list.add(fileInfo);
			}
			page.setRows(list);
		} catch (Exception e) {
			log.error("Page Query failure.",e);
		}  finally {
			CloudFileSystemUtil.close(client);
		}
		return page;
	}

	/**
	 * Replaces both server ids on the config with loaded Server objects, storage and index, before
	 * a client is built from it.
	 */
	public void setServer(FileSystemConfig config){
		config.setStorageServer(serverForDBMapper.findById(config.getStorageServerId()));
		config.setIndexServer(serverForDBMapper.findById(config.getIndexServerId()));
	}
	
	/**
	 * Here id is a FileSystemConfig id, not a storage id, so the config is loaded directly. A
	 * blank path or "/" lists from the root.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List findDir(String id, String path) throws DubboProviderException {
		FileSystemConfig config = null;
		ICloudFsClient client = null;
		try {
			config = fileSystemConfigMapper.findById(id);
			setServer(config);
			client = CloudFileSystemUtil.getDefaultClient(config);
			return CloudFileSystemUtil.getDirList(StringUtils.isBlank(path) || "/".equals(path) ? null : path,
					client);
		} catch (Exception e) {
			// Any failure is rethrown wrapped in DubboProviderException instead of producing an
			// empty list as the other listing methods do.
			e.printStackTrace();
			throw new DubboProviderException(e);
		} finally {
			CloudFileSystemUtil.close(client);
		}
	}

	/**
	 * Returns false when the storage or config is missing, when the config lookup fails, when no
	 * client is available or when the remote delete fails. Otherwise it returns the result of
	 * delByPath.
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean delFileByPath(String storageId, String filePath) {
		boolean isDel = false;

		FileSystemStorage fileStorage = fileSystemStorageMapper.findById(storageId);
		if (fileStorage == null) {
			return isDel;
		}
		FileSystemConfig fsc = null;
		try {
			fsc = fileSystemConfigMapper.findById(fileStorage.getFileSystemConfigId());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (fsc == null) {
			return isDel;
		}
		ICloudFsClient client = CloudFileSystemUtil.getDefaultClient(fsc);
		try {
			if (null == client) {
				return isDel;
			}
			isDel = CloudFileSystemUtil.delByPath(filePath, client);
		} catch (Exception e) {
			log.error("Delete file or dir by filePath failure.{filePath:"+filePath+"}",e);
		}  finally {
			CloudFileSystemUtil.close(client);
		}
		return isDel;
	}

	/**
	 * Resolves the config through getFileSystemConfigByStorageId, so a missing record raises
	 * DubboProviderException instead of returning false. Remote failures still give false.
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean delFileById(String storageId, String fileId) throws DubboProviderException {
		boolean isDel = false;

		FileSystemConfig fsc = getFileSystemConfigByStorageId(storageId);
		ICloudFsClient client = CloudFileSystemUtil.getDefaultClient(fsc);
		try {
			if (null == client) {
				return isDel;
			}
			isDel = CloudFileSystemUtil.delById(fileId, client);
		} catch (Exception e) {
			log.error("Delete file or dir by filePath failure.{filePath:"+fileId+"}",e);
		} finally {
			CloudFileSystemUtil.close(client);
		}
		return isDel;
	}

	/**
	 * Same pattern as delFileById, but removes files by directory path through delFileByDir.
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean delFileByDir(String id, String path) throws DubboProviderException {
		boolean isDel = false;
		
		FileSystemConfig fsc = getFileSystemConfigByStorageId(id);
		ICloudFsClient client = CloudFileSystemUtil.getDefaultClient(fsc);
		try {
			if (null == client) {
				return isDel;
			}
			isDel = CloudFileSystemUtil.delFileByDir(path, client);
		} catch (Exception e) {
			log.error("Delete file or dir by filePath failure.{filePath:"+id+"}",e);
		}  finally {
			CloudFileSystemUtil.close(client);
		}
		return isDel;
	}
	
	/**
	 * 获取文件总数
	 * @return
	 */
	@SuppressWarnings("unused")
	public long getTotalCount() {
		long count = 0;
		List<FileSystemStorage> storages = fileSystemStorageMapper.findAll();
		if (storages == null || storages.isEmpty()) {
			return count;
		}
		// Sums the count under each storage's dir: storages holding 10 and 5 files give 15. A
		// storage with no client, or whose count fails, adds 0.
		for (FileSystemStorage storage : storages) {
			FileSystemConfig fsc = null;
			try {
				fsc = fileSystemConfigMapper.findById(storage.getFileSystemConfigId());
			} catch (Exception e) {
				// A config lookup error aborts the whole sum as a RuntimeException rather than
				// skipping that storage.
				throw new RuntimeException(e);
			}
				ICloudFsClient client = CloudFileSystemUtil.getDefaultClient(fsc);
			try {
				if (null == client) {
					continue;
				}
				count += getDirCount(storage.getDir(), client, true);
			} catch (Exception e) {
				log.error("Find file dir list by path failure.{path:"+storage.getDir()+"}",e);
			} finally {
				CloudFileSystemUtil.close(client);
			}
		}
		return count;
	}

	/**
	 * ids is comma-separated, and each entry must be storageId#fileId and contain '#'. For
	 * example, "s1#f1,s2#f2" deletes f1 in s1, then f2 in s2.
	 */
	@Override
	public boolean deleteByIds(String ids) throws DubboProviderException{
		String[] idArray = ids.split(",");
		for (String id : idArray) { //文件的id格式:filestorageid#fileid
			String[] strs = id.split("#");
			boolean isDel = delFileById(strs[0], strs[1]);
			// Stops at the first failed delete and returns false; deletions already done stay
			// done.
			if (!isDel) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Like deleteByIds, but every id in the comma list is a plain file id inside the single
	 * storage storageId.
	 */
	@Override
	public boolean deleteFileBrowerByIds(String storageId, String fileIds) throws DubboProviderException{
		String[] idArray = fileIds.split(",");
		for (String id : idArray) {
			boolean isDel = delFileById(storageId, id);
			if (!isDel) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the client's count for dir with a null second argument; any exception is printed and
	 * yields 0.
	 */
	private long getDirCount(String dir, ICloudFsClient client, boolean recursive) {
		long count = 0;
		try {
			count = client.count(dir, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Shared lookup for the id- and dir-based deletes: storage first, then its config. Each
	 * missing record raises DubboProviderException naming the id that failed.
	 */
	private FileSystemConfig getFileSystemConfigByStorageId(String storageId) throws DubboProviderException{
		FileSystemStorage fileStorage = fileSystemStorageMapper.findById(storageId);
		if (fileStorage == null) {
			throw new DubboProviderException("Can't find FileStorage by id,{id:"+storageId+"}");
		}

		FileSystemConfig fsc = fileSystemConfigMapper.findById(fileStorage.getFileSystemConfigId());
		if (fsc == null) {
			throw new DubboProviderException("Can't find FileSystemConfig by id,{id:"+fileStorage.getFileSystemConfigId()+"}");
		}
		return fsc;
	}


}
