/*
 * Serves file-source records through FileSourceMapper and the base Dubbo implementation. Passwords
 * go through CryptUtil when written (save, update) and when read (findById). Records of source
 * type 00000106 get IGFS settings from ConfigHelper when read. getHeaders and getSheetNames read
 * column headers or sheet names from CSV, shapefile or Excel sources through the plugin utilities.
 * The file-fetch methods build a cloud file system client from a stored source's settings, fetch
 * one file, then close the client.
 */
package com.weltedex.db.provider;

import com.facebook.presto.jdbc.internal.guava.collect.Maps;
import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.FileSourceMapper;
import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.dubbo.interprovider.db.IFileSourceProvider;
import com.weltedex.entity.contants.FileType;
import com.weltedex.entity.db.FileSource;
import com.weltedex.plugin.utils.FileCSVUtil;
import com.weltedex.plugin.utils.FileExcelUtil;
import com.weltedex.plugin.utils.FileShapUtil;
import com.weltedex.workflow.db.DataColumn;
import com.tscloud.sdk.cloudfs.CloudFile;
import com.tscloud.sdk.cloudfs.ICloudFsClient;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileSourceProviderImpl extends DubboBaseInterfaceImpl<FileSource> implements IFileSourceProvider {

	@Autowired
	@Qualifier("fileSourceMapper")
	private FileSourceMapper fileSourceMapper;
	
	@Override
	public BaseInterfaceMapper<FileSource> getBaseInterfaceMapper(){
		return fileSourceMapper;
	}
	
	/**
	 * Returns the same Page object it was given. The caller's map is changed, because the paging
	 * keys are added to it.
	 */
	public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
		try {
			// The total is counted before startRowNum and pageSize are put into the map, so the
			// count query sees only the caller's filter entries.
			page.setTotal(fileSourceMapper.getCount(map));
			map.put("startRowNum", page.getStartRowNum());
			map.put("pageSize", page.getPageSize());
			List<FileSource> list = fileSourceMapper.findByPage(map);
			for(FileSource dbSource : list){
				String sourceType = dbSource.getSourceType();
				dbSource.setSourceTypeName(FileType.getName(sourceType));
				// Only sources of type 00000106 get the IGFS fields, which are read from
				// configuration on every call. Other rows keep what the mapper returned.
				if(dbSource.getSourceType().equals("00000106")){
					dbSource.setIgfsName(ConfigHelper.getValue("igfs.fs.name"));
					dbSource.setIgfsMetaCacheName(ConfigHelper.getValue("igfs.meta.cache.name"));
					dbSource.setIgfsDataCacheName(ConfigHelper.getValue("igfs.data.cache.name"));
					// A missing or non-numeric size or block value makes parseInt or parseLong
					// throw. The catch then turns this into a DubboProviderException for the whole
					// page.
					dbSource.setIgfsBlockSize(Integer.parseInt(ConfigHelper.getValue("igfs.block.size")));
					dbSource.setIgfsDataCacheMaxBlocks(Integer.parseInt(ConfigHelper.getValue("igfs.data.cache.max.blocks")));
					dbSource.setIgfsDataCacheMaxSize(Long.parseLong(ConfigHelper.getValue("igfs.data.cache.max.size")));
				}
			}
			
			page.setRows(list);
			
		} catch (Exception e) {
			log.error("DubboBaseInterfaceImpl findByPage ", e);
			throw new DubboProviderException(e.getMessage(), e);

		}
		return page;
	}
	
	@Override
	public FileSource findById(String id) throws DubboProviderException {
		FileSource dgFileSource = null;
		try {
			dgFileSource= super.findById(id);
			// The stored password is replaced by the value desDecryptData returns, and save and
			// update store values produced by encryptData. A null password stays null.
			if(dgFileSource != null && dgFileSource.getPassword() != null){
				dgFileSource.setPassword(CryptUtil.desDecryptData("Base64",dgFileSource.getPassword()));
			}
			// This is the same IGFS enrichment as in findByPage, applied only when a record was
			// found.
			if(dgFileSource != null && dgFileSource.getSourceType().equals("00000106") ){
				dgFileSource.setIgfsName(ConfigHelper.getValue("igfs.fs.name"));
				dgFileSource.setIgfsMetaCacheName(ConfigHelper.getValue("igfs.meta.cache.name"));
				dgFileSource.setIgfsDataCacheName(ConfigHelper.getValue("igfs.data.cache.name"));
				dgFileSource.setIgfsBlockSize(Integer.parseInt(ConfigHelper.getValue("igfs.block.size")));
				dgFileSource.setIgfsDataCacheMaxBlocks(Integer.parseInt(ConfigHelper.getValue("igfs.data.cache.max.blocks")));
				dgFileSource.setIgfsDataCacheMaxSize(Long.parseLong(ConfigHelper.getValue("igfs.data.cache.max.size")));
			}
			
		} catch (Exception  e) {
			log.error("DgFileSourceProviderImpl findById ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return dgFileSource;
	}


	/**
	 * Returns true when at least one matching record is counted, so true means the name is already
	 * taken.
	 */
	@Override
	public boolean checkName(FileSource fileSource) throws DubboProviderException {
		try{
			int count = fileSourceMapper.checkName(fileSource);
			if(count<=0){
				return false;
			}
			return true;
			
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	/**
	 * Returns null for an unrecognised format, an empty directory or a listing failure. The branch
	 * is chosen by the suffix of fileFormat, checked in the order csv, shp, then xls/xlsx. For
	 * example, "data.csv" takes the CSV branch.
	 */
	@Override
	public List<DataColumn> getHeaders(Map<String, String> params) {
		List<String> files = new ArrayList<String>();
		if(params.get("fileFormat").endsWith("csv")){
			FileCSVUtil fileCSVUtil = new FileCSVUtil();
			// When isDir is the string "true", pathName in the caller's map is overwritten with
			// the first listed file, so only that file's headers are read.
			if(params.get("isDir").equals("true")) {
				try {
					files = fileCSVUtil.getListFiles(params);
					if(files.size() <= 0){return null;}
					String fileName = files.get(0);
					params.put("pathName",fileName);
				}catch (Exception e){e.printStackTrace();return null;}
			}
			return fileCSVUtil.getCsvHeaders(params);
		}else if(params.get("fileFormat").endsWith("shp")){
			FileShapUtil fileShapUtil = new FileShapUtil();
			if(params.get("isDir").equals("true")) {
				try {
					files = FileShapUtil.getListFiles(params);
					if(files.size() <= 0){return null;}
					String fileName = files.get(0);
					params.put("pathName",fileName);
				}catch (Exception e){e.printStackTrace();return null;}
			}
			return fileShapUtil.getShapHeaders(params);
		}else if(params.get("fileFormat").endsWith("xls") || params.get("fileFormat").endsWith("xlsx")){
			FileExcelUtil fileExcelUtil = new FileExcelUtil();
			if(params.get("isDir").equals("true")) {
				try {
					files = fileExcelUtil.getListFiles(params);
					if(files.size() <= 0){return null;}
					String fileName = files.get(0);
					params.put("pathName",fileName);
				}catch (Exception e){e.printStackTrace();return null;}
			}
			return fileExcelUtil.getExcelHeaders(params);
		}
		return null;
	}

	/**
	 * Works like the Excel branch of getHeaders, but a listing failure is rethrown instead of
	 * returning null. Formats other than xls/xlsx give null.
	 */
	@Override
	public List<String> getSheetNames(Map<String, String> params) throws DubboProviderException {
		List<String> files = new ArrayList<String>();
		if(params.get("fileFormat").endsWith("xls") || params.get("fileFormat").endsWith("xlsx")){
			FileExcelUtil fileExcelUtil = new FileExcelUtil();
			if(params.get("isDir").equals("true")) {
				try {
					files = fileExcelUtil.getListFiles(params);
					if(files.size() <= 0){return null;}
					String fileName = files.get(0);
					params.put("pathName",fileName);
				}catch (Exception e){throw new DubboProviderException(e.getMessage(), e);}
			}
			return fileExcelUtil.getExcelSheetNames(params);
		}
		return null;
	}

	@Override
	public String save(FileSource entity) throws DubboProviderException {
		// An ID is generated on every call but is used only when the entity's ID is blank or "0".
		// Any other caller-supplied ID is kept.
		String id = IDGenerator.getID();
		try {
			if(StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")){ 
				entity.setId(id);
			}
			
			// The caller's plain password is replaced by encryptData output before the insert. The
			// creation date is always set here.
			String passwd = CryptUtil.encryptData("Base64",entity.getPassword());
			entity.setPassword(passwd);
			
			entity.setCreateDate(new Date());
			fileSourceMapper.save(entity);
			
		} catch (Exception  e) {
			log.error("DubboBaseInterfaceImpl save ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return entity.getId();
	}
	
	@Override
	public boolean update(FileSource entity) throws DubboProviderException {
		boolean flag = true;
		try {
			// The raw stored row is read through the mapper, not through this.findById, so the
			// comparison below is against the value as stored.
			FileSource oldFileSource = fileSourceMapper.findById(entity.getId());
			// The password is encoded only when it differs from the stored value or there is
			// nothing to compare against. For example, stored "X1" with incoming "X1" keeps "X1",
			// while incoming "secret" is encoded.
			if(oldFileSource == null || oldFileSource.getPassword() == null || !oldFileSource.getPassword().equals(entity.getPassword())){
				String passwd = CryptUtil.encryptData("Base64",entity.getPassword());
				entity.setPassword(passwd);
			}
			
			entity.setUpdateDate(new Date());
			fileSourceMapper.update(entity);
			
		} catch (Exception  e) {
			flag = false;
			log.error("DubboBaseInterfaceImpl update ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * Each source of the given type becomes a flat node whose parentId is the type string itself.
	 */
	@Override
	public List<Map<String, String>> fileDataBrowTree(String sourceType) throws DubboProviderException { 
		Map<String, Object> params = Maps.newHashMap();
		params.put("sourceType", sourceType); 
		List<FileSource> list = fileSourceMapper.findByMap(params); 
		List<Map<String, String>> nodes=Lists.newArrayList(); 
		
		for (FileSource fileSource : list) {
			Map<String, String> node = Maps.newHashMap();
			node.put("id", fileSource.getId());
			node.put("name", fileSource.getSourceName());
			node.put("parentId", sourceType); 
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * The source settings are loaded by fileStorageId to build the client. Returns the file
	 * object, or null when it is not found, and wraps any failure with the fileId.
	 */
	@Override
	public CloudFile findCloudFileById(String fileId, String fileStorageId) throws DubboProviderException {
		FileSource fileSource = fileSourceMapper.findById(fileStorageId);
		FileInfo fileInfo = null;
		CloudFile file = null;
		ICloudFsClient client = null;
		try {
			client = CloudFileSystemUtil.getDefaultClient(fileSource);

			file = CloudFileSystemUtil.findCloudFileById(fileId, client);
			if (file != null) {
				fileInfo = new FileInfo();
				fileInfo.setFileName(file.getName());
				fileInfo.setFileSize(file.getLength().toString());
			}
		} catch (Exception e) {
			throw new DubboProviderException("Failed to find file content by id.{fileId:" + fileId + "}", e);
		} finally {
			CloudFileSystemUtil.close(client);
		}
		return file;
	}

	/**
	 * Wraps the whole in-memory file in a ByteArrayInputStream. Only fileSource's ID is used,
	 * because its settings are reloaded by findFileById. A null or zero-length result is logged
	 * and gives null.
	 */
	@Override
	public InputStream findCacheKeyByIds(String fileId, FileSource fileSource) throws DubboProviderException {
		InputStream inputStream = null;
		long bDate = System.currentTimeMillis();
		byte[] bytes = this.findFileById(fileId, fileSource.getId());
		long eDate = System.currentTimeMillis();
		log.info("Get the file from bigFileSystem time-consuming : " + (eDate - bDate));
		if(bytes != null && bytes.length > 0){
			inputStream = new ByteArrayInputStream(bytes);
		}else {
			log.error("文件下载失败，该文件不存在或该文件大小为0");
			return null;
		}
		return inputStream;
	}

	/**
	 * Reads the full file into a byte array using a client built from the stored source. The
	 * client is closed in finally even when the read throws.
	 */
	@Override
	public byte[] findFileById(String fileId, String fileSourceId) throws DubboProviderException {
		FileSource fileSource = fileSourceMapper.findById(fileSourceId);
		byte[] bytes = null;
		ICloudFsClient client = null;
		try {
			client = CloudFileSystemUtil.getDefaultClient(fileSource);
			bytes = CloudFileSystemUtil.findFileById(fileId, client);

		} catch (Exception e) {
			throw new DubboProviderException("Failed to find file content by id.{fileId:" + fileId + "}", e);
		} finally {
			CloudFileSystemUtil.close(client);
		}
		return bytes;
	}

	@Override
	public List<FileSource> findBySourceType(String sourceType) throws DubboProviderException {
		List<FileSource> list = fileSourceMapper.findBySourceType(sourceType);
		return list;
	}
}
