/*
 * Serves data-export records and the export operations built on them: saving an export with its
 * metadata link row, checking names, paging table rows, and producing CSV dumps of a stored table
 * as bytes or as a stream. Most read paths follow one chain. They look up the metadata by id, take
 * its first version, load that version's column definitions, and then load the storage manager
 * whose driver, URL, user and encrypted password open the database. Streaming exports start a
 * background thread that writes CSV into a PipedOutputStream, while the caller reads the connected
 * PipedInputStream. Because of this, the writer only moves forward as the caller consumes the
 * returned stream. The download method picks a file adapter by the file source's type code.
 */
package com.weltedex.db.provider;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.Exception.ServiceException;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.common.utils.DataImExUtil;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DataExportMapper;
import com.weltedex.db.mapper.DataExportMetadataMapper;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.mapper.DatabaseMetaDataMapper;
import com.weltedex.db.mapper.DatabaseMetaDataRdbmsInfoMapper;
import com.weltedex.db.mapper.DatabaseMetaDataVersionMapper;
import com.weltedex.db.mapper.IndexManagerMapper;
import com.weltedex.db.mapper.IndexRuleMapper;
import com.weltedex.db.utils.DBExportUtil;
import com.weltedex.db.utils.clouddbclient.CloudDBClientFactory;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.db.workflow.adapter.file.FileFactoryAdapter;
import com.weltedex.db.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.db.workflow.adapter.file.service.IIgfsFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.db.workflow.adapter.file.service.IWinRemoteFileAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IDataExportProvider;
import com.weltedex.entity.db.DataExport;
import com.weltedex.entity.db.DataExportMetadata;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataVersion;
import com.weltedex.entity.db.FileSource;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * getMapper hands dataExportMapper to the base class, and deleteByIds also uses it directly
 * through getMapper.
 */
public class DataExportProviderImpl extends BaseProviderImpl<DataExport> implements IDataExportProvider {
	@Autowired
	@Qualifier("dataExportMapper")
	private DataExportMapper dataExportMapper;
	
	/**
	 * Holds the column definitions (field names) of a metadata version; the export and paging
	 * paths pass this list on to the database client.
	 */
	@Autowired
	@Qualifier("databaseMetaDataRdbmsInfoMapper")
	private DatabaseMetaDataRdbmsInfoMapper    databaseMetaDataRdbmsInfoMapper;
	
	@Autowired
	@Qualifier("dataExportMetadataMapper")
	private DataExportMetadataMapper dataExportMetadataMapper;
	
	@Autowired
	@Qualifier("indexRuleMapper")
	private IndexRuleMapper indexRuleMapper;
	
	@Autowired
	@Qualifier("indexManagerMapper")
	private IndexManagerMapper indexManagerMapper;
	
	/**
	 * Storage manager rows carry the driver class, URL, user name and encrypted password used to
	 * open connections.
	 */
	@Autowired
	@Qualifier("databaseManagerMapper")
	private DatabaseManagerMapper databaseManagerMapper;
	
	@Autowired
	@Qualifier("databaseMetaDataMapper")
	private DatabaseMetaDataMapper databaseMetaDataMapper;

	@Autowired
	@Qualifier("databaseMetaDataVersionMapper")
	private DatabaseMetaDataVersionMapper databaseMetaDataVersionMapper;
	/**
	 * 数据导出文件类型标记：CSV
	 */
	private static final String CSV_TYPE_VAL = "0";
	
	/**
	 * 数据导出文件类型标记：Shapefile
	 */
	private static final String SHAPEFILE_TYPE_VAL = "1";
	
	@Override
	public String save(DataExport dataExport) throws DubboProviderException {
		// Both ids are made up front because the link row stores the export id, so the export is
		// saved first and the link second.
		String id = IDGenerator.getID();
		String demId = IDGenerator.getID();
		try {
			dataExport.setId(id);
			dataExport.setCreateDate(new Date());
			super.save(dataExport);
			
			DataExportMetadata dataExpMetaData = new DataExportMetadata();
			dataExpMetaData.setId(demId);
			dataExpMetaData.setMetadataId(dataExport.getMetadataId());
			dataExpMetaData.setDataExportId(id);
			dataExpMetaData.setMetadataVersionId(dataExport.getMetaVersionId());
			dataExport.setCreateDate(new Date());
			
			dataExportMetadataMapper.save(dataExpMetaData);
		} catch (Exception e) {
			// Checked and unchecked failures alike leave as an unchecked RuntimeException that
			// carries the original message and cause.
			throw new RuntimeException(e.getMessage(),e);
		}
		return id;
	}

	/**
	 * Returns true when findByName yields any row for the given name, so true means the name is
	 * already taken.
	 */
	public boolean checkName(DataExport dataExport)
			throws DubboProviderException {
		boolean flag = false;
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("name", dataExport.getName());
			List<DataExport> list = dataExportMapper.findByName(map);
			if (list.size() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(),e);
		}
		
		return flag;
	}
	/**
	 * Each missing link in the chain (metadata, version, columns, storage manager) logs an error
	 * and returns the caller's page unchanged instead of failing.
	 */
	@Override
	public Page getDataListWithoutQuery(String metadataId,Page page) throws ServiceException {
		try{
			DatabaseMetaData metadata=databaseMetaDataMapper.findById(metadataId);
			if(metadata==null){
				log.error("Find Metadata object was null by metadataId,{metadataId:"+metadataId+"}",new NullPointerException());
				return page;
			}
			if(log.isDebugEnabled()){
				log.debug("metadata : "+(metadata==null));
			}

			Map<String,Object> query = Maps.newHashMap();
			query.put("metadataId",metadata.getId());
			List<DatabaseMetaDataVersion> list= databaseMetaDataVersionMapper.findByMap(query);

			if(list==null || list.isEmpty()){
				log.error("Can not find metadataVersion object by metadataId,{metadataId:"+metadataId+"}",new NullPointerException());
				return page;
			}
			if(log.isDebugEnabled()){
				log.debug("metadata : "+(list==null || list.isEmpty()));
			}

			// Only the first version returned by findByMap is used, and likewise only the first
			// storage manager further down.
			String metadataVersionId=list.get(0).getId();
			List<DatabaseMetaDataRdbmsInfo> fields =databaseMetaDataRdbmsInfoMapper.getMetaDataRdbmsInfoByMetadataVersionId(metadataVersionId);
			if(fields==null || fields.isEmpty()){
				log.error("Can not find MetaDataRdbmsInfo list.",new NullPointerException());
				return page;
			}

			List<DatabaseManager> dbList=databaseManagerMapper.findStorageManagerByMetadataVersionId(metadataVersionId);
			if(dbList==null || dbList.isEmpty()){
				log.error("Can not find the StorageManager object by metadataVersionId.{metadataVersionId:"+metadataVersionId+"}",new NullPointerException());
				return page;
			}

			DatabaseManager sm=dbList.get(0);
			// Passes null for the two filter arguments that getDataList fills, so the client is
			// asked for the table's rows with no search condition.
			page = CloudDBClientFactory.getFactory().getClient(sm)
					.getDataList(metadata.getTableName(), fields, null,null,page);
		}catch (Exception e){
			log.error(e.getMessage(),e);
			// Only the message is carried into ServiceException; the full cause is logged just
			// above.
			throw new ServiceException(e.getMessage());
		}
		return page;
	}

	/**
     * 通过元数据列表，获得表中列表数据
     * @param metadataId 元数据ID
     * @return 分页数据
     */
	@Override
	public Page getDataList(String metadataId,String vname,String fieldName,Page page)
			throws ServiceException {
		try{
			DatabaseMetaData metadata=databaseMetaDataMapper.findById(metadataId);
			if(metadata==null){
				log.error("Find Metadata object was null by metadataId,{metadataId:"+metadataId+"}",new NullPointerException());
				return page;
			}
			if(log.isDebugEnabled()){
				log.debug("metadata : "+(metadata==null));
			}

			Map<String,Object> query = Maps.newHashMap();
			query.put("metadataId",metadata.getId());
			List<DatabaseMetaDataVersion> list= databaseMetaDataVersionMapper.findByMap(query);

			if(list==null || list.isEmpty()){
				log.error("Can not find metadataVersion object by metadataId,{metadataId:"+metadataId+"}",new NullPointerException());
				return page;
			}
			if(log.isDebugEnabled()){
				log.debug("metadata : "+(list==null || list.isEmpty()));
			}

			String metadataVersionId=list.get(0).getId();
			List<DatabaseMetaDataRdbmsInfo> fields =databaseMetaDataRdbmsInfoMapper.getMetaDataRdbmsInfoByMetadataVersionId(metadataVersionId);
			// vname is the id of a column-definition row, resolved here to its column name. A
			// missing row throws, and the catch below turns that into a ServiceException, unlike
			// the other lookups, which return the page.
			DatabaseMetaDataRdbmsInfo Field  = databaseMetaDataRdbmsInfoMapper.findById(vname);
			//把vname转化为字段名称
			if(Field==null){
				throw new ServiceException("Can not find the search field,{vname:"+vname+"}");
			}
			String name = Field.getFieldName();
			if(fields==null || fields.isEmpty()){
				log.error("Can not find MetaDataRdbmsInfo list.",new NullPointerException());
				return page;
			}

			List<DatabaseManager> dbList=databaseManagerMapper.findStorageManagerByMetadataVersionId(metadataVersionId);
			if(dbList==null || dbList.isEmpty()){
				log.error("Can not find the StorageManager object by metadataVersionId.{metadataVersionId:"+metadataVersionId+"}",new NullPointerException());
				return page;
			}

			DatabaseManager sm=dbList.get(0);
			// The client receives the resolved column name and the fieldName argument as the
			// filter pair, along with the full column list for the result.
			page = CloudDBClientFactory.getFactory().getClient(sm).
					getDataList(metadata.getTableName(),fields,name,fieldName,page);
		}catch (Exception e){
			log.error(e.getMessage(),e);
			throw new ServiceException(e.getMessage());
		}
		return page;
	}

	@SuppressWarnings({ "rawtypes" })
	public List findMetaDataRdbmsInfo(String metadataVersionId){
		List rdbmsInfoList =  databaseMetaDataRdbmsInfoMapper.getMetaDataRdbmsInfoByMetadataVersionId(metadataVersionId);
		return rdbmsInfoList;
	}
	
	/**
	 * 带上元数据和存储配置信息的数据库连接配置信息导出数据接口
	 * @param format 导出格式
	 * @param metadataVersionId 元数据版本ID
	 * @param metadataId 元数据ID
	 * @param storageManagerId 数据库管理ID
	 */
	public byte[] exportDataByMetadataAndStorage(String format,String metadataVersionId,String metadataId,String storageManagerId){
		byte[] bytes = null;
		Connection conn = null;;
		DatabaseMetaData metaData = databaseMetaDataMapper.findById(metadataId);
		if(metaData==null){
			log.error("Find Metadata object was null by metadataId,{metadataId:"+metadataId+"}");
			return bytes;
		}
		String tableName = metaData.getTableName();
		DatabaseManager storageManager= databaseManagerMapper.findById(storageManagerId);
		try {
			storageManager.getType();
			// The stored password is decrypted with CryptUtil's DES routine, with "Base64" passed
			// as its first argument, before it is handed to the JDBC connection.
			conn = DSUtils.getConn(storageManager.getDriverClass(), storageManager.getUrl(), storageManager.getUserName(), CryptUtil.desDecryptData("Base64",storageManager.getPassWord()));
			if(conn!=null){
				if("2".equals(format)){
					//说明：2代表CSV格式
					bytes = DataImExUtil.exportCsvData(conn, tableName);
				}
			}
		} catch (Exception e) {
			log.error("导出数据失败", e);
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return bytes;
	}
	
	@Override
	public InputStream exportDataById(String id) throws DubboProviderException {
		//查询dataExport入参:DataExport的id
		DataExport bean = findById(id);
		//查询metaData对象
		DatabaseMetaData metadata =databaseMetaDataMapper.findById(bean.getMetadataId());
		//查询StorageManager对象
		final DatabaseManager sm=databaseManagerMapper.findById(bean.getStorageManager());
		if(metadata==null || sm==null){
			throw new RuntimeException("Can'ts find metadata or storageManager by DataExport id,{id:"+id+"}",new NullPointerException());
		}
		List<DatabaseMetaDataVersion> metaDataVersion = null;
		try {
			// Versions come from the service bean rather than from a mapper; a DaoException here
			// is rethrown as DubboProviderException.
			metaDataVersion = DBManagerServiceBean.getMetaDataVersionService().findByMetaDataId(metadata.getId());
		} catch (DaoException e) {
		    throw new DubboProviderException(e.getMessage(),e);
		}
		//元数据信息版本
		String metaDataVersionId = metaDataVersion.get(0).getId();
		//所有的列字段
		final List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList = DBManagerServiceBean.getMetaDataRdbmsInfoService().findByMetaDataVersionId(metaDataVersionId);
		try {
			final  PipedOutputStream outputStream = new PipedOutputStream();
			final PipedInputStream inputStream = new PipedInputStream();
			/*输入/输出管道连接 */
			inputStream.connect(outputStream);
			// The method returns at once while this thread writes CSV. Writer exceptions are only
			// printed and never reach the reader.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						DBExportUtil.exportDataToCsvStream(sm, metadata.getTableName(), metaDataRdbmsInfoList, outputStream);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			return inputStream;
		} catch (IOException ie) {
			ie.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only when creating or connecting the pipe fails.
		return null;
	}

	/**
	 * Same streaming export as exportDataById, but the metadata and storage ids come straight from
	 * the caller instead of from a saved DataExport.
	 */
	public InputStream exportDataByMetadataAndStorage(String metadataId, String storageId) throws DubboProviderException {
		//查询metaData对象
		DatabaseMetaData metadata =databaseMetaDataMapper.findById(metadataId);
		//查询StorageManager对象
		final DatabaseManager sm=databaseManagerMapper.findById(storageId);
		//元数据信息版本,根据元数据ID查询
		List<DatabaseMetaDataVersion> metaDataVersion = getMetadataVersions(metadataId);
		// getMetadataVersions returns null on a DAO failure, so a failed lookup and an empty
		// result both end up in this exception.
		if(metaDataVersion==null || metaDataVersion.isEmpty()){
			throw new DubboProviderException("Failed to find metadata version.{metadataId:"+metadataId+"}");
		}
		//元数据信息版本
		String metaDataVersionId = metaDataVersion.get(0).getId();
		//所有的列字段
		final List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfoList = getMetadataRdbmsInfos(metaDataVersionId);

		if(metadata==null || sm==null){
			throw new DubboProviderException("Failed to find metadata or StorageManager.{metadataId:"+metadataId+",storageId:"+storageId+"}");
		}
		try {
			final PipedInputStream inputStream = new PipedInputStream();
			// Here the pipe is connected through the PipedOutputStream constructor instead of an
			// explicit connect call.
			final PipedOutputStream outputStream = new PipedOutputStream(inputStream);
			/*输入/输出管道连接 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						DBExportUtil.exportDataToCsvStream(sm, metadata.getTableName(), metaDataRdbmsInfoList, outputStream);
					} catch (Exception e) {
						// Errors are logged only; the reader gets no exception from this thread.
						log.error("导出数据失败!", e);
					}
				}
			}).start();
			return inputStream;
		}catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new DubboProviderException(e);
		}
	}
	

	/**
	 * Uses findByMetaDataVersionId, a different mapper query from the
	 * getMetaDataRdbmsInfoByMetadataVersionId used by the paging methods.
	 */
	private List<DatabaseMetaDataRdbmsInfo> getMetadataRdbmsInfos(String metaDataVersionId) {
		List<DatabaseMetaDataRdbmsInfo> metaDataRdbmsInfos=null;
		metaDataRdbmsInfos = databaseMetaDataRdbmsInfoMapper.findByMetaDataVersionId(metaDataVersionId);

		return metaDataRdbmsInfos;
	}

	/**
	 * Swallows DaoException and returns null, which the caller treats the same as no versions.
	 */
	private List<DatabaseMetaDataVersion> getMetadataVersions(String metadataId) {
		List metaDataVersion=null;
		try {
			metaDataVersion= databaseMetaDataVersionMapper.findByMetaDataId(metadataId);
		} catch (DaoException e) {
			// 查询失败时返回null
		}
		return metaDataVersion;
	}

	/**
	 * Exports a table by the name the caller gives, with no metadata or column list; only the
	 * storage manager is looked up.
	 */
	public InputStream exportDataByTableName(final String tableName, String storageId) throws DubboProviderException {
		final DatabaseManager sm=databaseManagerMapper.findById(storageId);
		if(sm==null){
			throw new DubboProviderException("Failed to find  StorageManager.{storageId:"+storageId+"}");
		}
		try {
			final PipedInputStream inputStream = new PipedInputStream();
			final PipedOutputStream outputStream = new PipedOutputStream(inputStream);
			/*输入/输出管道连接 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// This overload takes no column list, unlike the metadata-based exports.
						DBExportUtil.exportDataToCsvStream(sm, tableName,outputStream);
					} catch (Exception e) {
						log.error("导出数据失败!", e);
					}
				}
			}).start();
			return inputStream;
		}catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new DubboProviderException(e);
		}
	}


	@Override
	public boolean deleteByIds(String ids) throws DubboProviderException {
		int count = 0;
		if(!StringUtils.isBlank(ids)){
			String []idArray = ids.split(",");
			for(String id : idArray){
				DataExport dbDataExport = getMapper().findById(id);
				if(dbDataExport != null){
					getMapper().deleteById(dbDataExport.getId());
					for (DataExportMetadata link : dataExportMetadataMapper.findByMap(Collections.<String, Object>singletonMap("dataExportId", dbDataExport.getId()))) {
						dataExportMetadataMapper.deleteById(link.getId());
					}
					count++;
				}
			}
		}
		// True means at least one export was deleted, not that every id was found.
		if(count > 0){
			return true;
		}
		return false;
	}

	// 根据文件源类型的不同，以不同方式获取文件流
	public InputStream download(  FileSource fileSource,  String filePath,String  fileId)  {
		String sourceType =fileSource.getSourceType();// 不同的文件下载不同的文件
		InputStream inputStream =null;
		if(sourceType.equals("00000100")){// 说明存储云上面或者HBASE里面
			try {
				// For this source type the file is fetched by fileId through the remote
				// file-source provider, while the other branches use filePath.
				inputStream = DataBaseConsumer.getFileSourceProvider().findCacheKeyByIds(fileId, fileSource);
			} catch (DubboProviderException e) {
				e.printStackTrace();
			}
			// 这个fileSource里面必须带着云信息的id;在实际中可能存在本地，但是也可能存储在云上面或者HBASE里面，所以需要改造。
		}else if(sourceType.equals("00000102")){// FTP远程文件
			IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
			try { // 如果存在本地系统，则无需要下载，预览直接生成下载的二进制流就可以：
				inputStream = ftpAdapter.downLoadFileDB(fileSource, filePath);// 路径可以是相对路径，也可能是绝对路径
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}else if(sourceType.equals("00000104")){// linux服务器远程 
			ILinuxFileAdapter linuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter(); 
			try { // 如果存在本地系统，则无需要下载，预览直接生成下载的二进制流就可以：
				inputStream = linuxFileAdapter.downLoadFileDB(fileSource, filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(sourceType.equals("00000103")){// windows系统远程
			IWinRemoteFileAdapter winRemoteFileAdapter =  FileFactoryAdapter.getInstance().getWinRemoteFileAdapter(); 
			try { // 如果存在本地系统，则无需要下载，预览直接生成下载的二进制流就可以：
				inputStream = winRemoteFileAdapter.downLoadFileDB(fileSource, filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if ("00000106".equals(sourceType)){
			//IGFS文件系统
			IIgfsFileAdapter iIgfsFileAdapter = FileFactoryAdapter.getInstance().getIgfsFileAdapter();
			try {
				inputStream = iIgfsFileAdapter.downloadFile(fileSource, filePath);
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {// 本地的直接通过流读取即可，无需要从云上面或者ftp远程下载，本地文件系统
			log.error("本地文件系统文件无需下载，请到  "+fileSource.getIp()+"的"+filePath+"路径下查看");
		}
		
		return inputStream;
	}

	@Override
	public BaseInterfaceMapper<DataExport> getMapper() {
		return dataExportMapper;
	}

}
