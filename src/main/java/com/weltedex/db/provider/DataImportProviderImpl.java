/*
 * Records data-import jobs and loads a job's CSV file into the table named by its metadata,
 * through its storage manager's connection. addimportData marks the job running and then hands CSV
 * jobs to a background thread. That thread imports inside one transaction, optionally deleting
 * existing rows first, and afterwards writes the outcome into the job's status. Jobs of any other
 * file type are marked failed at once. The status values written are "1" for running, "2" for done
 * and "-1" for failed.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.tool.dbtool.DSUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DataImportMapper;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.mapper.DatabaseMetaDataMapper;
import com.weltedex.db.utils.DBImportUtil;
import com.weltedex.dubbo.interprovider.db.IDataImportProvider;
import com.weltedex.entity.db.DataImport;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;

import common.iov.encrypt.Utils.CryptUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 数据导入provider实现
 *
 */
public class DataImportProviderImpl extends BaseProviderImpl<DataImport> implements IDataImportProvider {
	@Autowired
	@Qualifier("dataImportMapper")
	private DataImportMapper dataImportMapper;
	
	@Autowired
	@Qualifier("databaseManagerMapper")
	private DatabaseManagerMapper databaseManagerMapper;
	
	@Autowired
	@Qualifier("databaseMetaDataMapper")
	private DatabaseMetaDataMapper databaseMetaDataMapper;
	/**
	 * 数据导入文件类型标记：CSV
	 */
	private static final String CSV_TYPE_VAL = "0";

	/**
	 * Returns true when findByName yields any row for the name, meaning the name is taken.
	 */
	public boolean checkName(DataImport dataImport)
			throws DubboProviderException {
		boolean flag = false;
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("name", dataImport.getName());
			List<DataImport> list = dataImportMapper.findByName(map);
			if (list.size() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(),e);
		}
		return flag;
	}

	/**
	 * Returns as soon as the thread starts, so the import result is visible only through the job's
	 * stored status.
	 */
	public void addimportData(String id, final boolean clean) throws DubboProviderException {
		try{
			final DataImport bean = findById(id);
			//更新状态为运行中
			bean.setStatus("1");
			// The running status is persisted before the thread starts, so it is already stored
			// while the import runs.
			dataImportMapper.update(bean);
			if(CSV_TYPE_VAL.equals(bean.getFileType())){
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							updateAndImportCsvData(bean, clean);
						} catch (Exception e) {
							log.error("导入数据失败!", e);
						}
					}
				}).start();
			
			} else {
				// 仅支持CSV导入，其他文件类型直接置为失败
				log.error("Unsupported import file type,{id:" + id + ",fileType:" + bean.getFileType() + "}");
				// Only file type "0" is imported; any other value goes straight to the failed
				// status.
				bean.setStatus("-1");
				dataImportMapper.update(bean);
			}
		}catch (Exception e){
			 log.error("find updateAndImportData object by id failure.{id:"+id+"}",e);
			 throw new DubboProviderException(e.getMessage(),e);
		}
	}

	/**
	 * <p>导入csv文件数据</p>
	 * @param bean 含csv文件信息的导入对象
	 * @throws DubboProviderException 
	 */
	private void updateAndImportCsvData(DataImport bean,boolean clean) throws DubboProviderException {
		DatabaseMetaData metadata=databaseMetaDataMapper.findById(bean.getMetadataId());
		DatabaseManager sm=databaseManagerMapper.findById(bean.getStorageManager());
		String path = bean.getFilePath();
		String tableName = metadata.getTableName();
		Connection conn = null;
		File file = new File(path);
		// Starts true and is then set by importCsvData's return value, so an import that returns
		// false without throwing still ends with status "-1".
		boolean flag = true;
		try {
			try {
				conn = DSUtils.getConn(sm.getDriverClass(), sm.getUrl(), sm.getUserName(), CryptUtil.desDecryptData("Base64",sm.getPassWord()));
				if(conn==null){
					log.error("updateAndImportCsvData getConnection is fail.");
					throw new DubboProviderException("获取数据源失败!",new NullPointerException());
				}
				//开启数据库事务
				conn.setAutoCommit(false);
				if(clean){
					DBImportUtil.deteleAll(conn,tableName);
				}
				flag =DBImportUtil.importCsvData(conn, tableName, file);
				conn.commit();
			}catch (Exception e) {
				log .error("Error while trying to import file to db.",e);
				bean.setStatus("-1");
				try {
					if(conn!=null){
						conn.rollback();
					}
				} catch (SQLException se) {
					log.error("数据回滚失败!",se);
				}
				throw new DubboProviderException(e.getMessage(),e);
			}finally{
				// The connection is closed on both the commit path and the rollback path.
				DSUtils.closeConn(conn);
			}
		}catch (Exception e) {
			flag=false;
			throw new DubboProviderException(e.getMessage(),e);
		}finally{
			// This always runs after the connection step. It writes "2" only when no exception
			// occurred and importCsvData returned true, and "-1" otherwise.
			bean.setStatus(flag?"2":"-1");//完成
			dataImportMapper.update(bean);
		}
	}

	@Override
	public BaseInterfaceMapper<DataImport> getMapper() {
		return dataImportMapper;
	}
}
