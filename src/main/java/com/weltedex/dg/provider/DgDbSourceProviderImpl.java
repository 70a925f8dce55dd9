/*
 * Manages stored database connection definitions for a Dubbo service and copies table structures
 * between them. Base CRUD runs through the inherited implementation using dgDbSourceMapper. save
 * and update encrypt the password with CryptUtil and derive the driver name and URL from the
 * source type via DataSourceUtil, while findById returns a copy with the password decrypted.
 * getTab lists the live tables of a source and flags those already recorded in the table mapper.
 * saveTable opens source and target connections through getConn, generates a create statement per
 * table, runs it on the target and records each created table through the same mapper.
 */
package com.weltedex.dg.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dg.mapper.DgDbSourceMapper;
import com.weltedex.dg.mapper.DgTableMapper;
import com.weltedex.dg.utils.tool.DataSourceUtil;
import com.weltedex.dg.utils.tool.MysqlToMysqlUtil;
import com.weltedex.dg.utils.tool.OracleToOracleUtil;
import com.weltedex.dg.utils.tool.SqlserverToSqlserverUtil;
import com.weltedex.dubbo.interprovider.dg.IDgDbSourceProvider;
import com.weltedex.entity.contants.DbType;
import com.weltedex.entity.contants.RelDataBaseUtils;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.entity.dg.DgTable;
import com.weltedex.plugin.DataSourceTool;
import com.weltedex.workflow.db.DBTableInfo;

import common.iov.encrypt.Utils.CryptUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgDbSourceProviderImpl extends DubboBaseInterfaceImpl<DgDbSource> implements IDgDbSourceProvider {

	/**
	 * Serves both the inherited CRUD, which reaches it through getBaseInterfaceMapper, and the
	 * count, paging and name-check queries below.
	 */
	@Autowired
	@Qualifier("dgDbSourceMapper")
	private DgDbSourceMapper dgDbSourceMapper;

	/**
	 * Holds the records of tables created on a target source: getTab reads them to mark existing
	 * tables, and saveTable writes them in batches.
	 */
	@Autowired
	@Qualifier("dgTableMapper")
	private DgTableMapper dgTableMapper;

	public BaseInterfaceMapper<DgDbSource> getBaseInterfaceMapper() {
		return dgDbSourceMapper;
	}

	public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
		Page pageLoad = page;
		try {
			// The count is taken before the paging keys are put into the map, so the total covers
			// every matching row rather than one page. The two puts that follow change the
			// caller's map.
			pageLoad.setTotal(dgDbSourceMapper.getCount(map));
			map.put("startRowNum", page.getStartRowNum());
			map.put("pageSize", page.getPageSize());
			List<DgDbSource> list = dgDbSourceMapper.findByPage(map);
			// Each row gets its display name from DbType, looked up by its stored source-type
			// code.
			for (DgDbSource dbSource : list) {
				String sourceType = dbSource.getSourceType();
				dbSource.setSourceTypeName(DbType.getName(sourceType));
			}
			pageLoad.setRows(list);
			return pageLoad;
		} catch (Exception e) {
			log.error("DubboBaseInterfaceImpl findByPage ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	@Override
	public DgDbSource findById(String id) throws DubboProviderException {
		try {
			// Passwords are stored encrypted (see save), so a non-null one is decrypted here. A
			// null entity, or one with a null password, is returned unchanged.
			DgDbSource dgDbSource = super.findById(id);
			if (dgDbSource != null) {
				if (dgDbSource.getPassword() != null) {
					String pd = CryptUtil.desDecryptData("Base64", dgDbSource.getPassword());
					// The JSON round trip makes a fresh DgDbSource, so the plaintext password is
					// set on the copy and not on the object super.findById returned.
					dgDbSource = JSON.parseObject(JSON.toJSONString(dgDbSource), DgDbSource.class);
					dgDbSource.setPassword(pd);
				}
			}
			return dgDbSource;
		} catch (Exception e) {
			log.error("DubboBaseInterfaceImpl findByPage ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	@Override
	public String save(DgDbSource dbSource) throws DubboProviderException {
		// An id is generated on every call but only used when the incoming id is blank or "0"; any
		// other id is kept as given.
		String id = IDGenerator.getID();
		try {
			if (StringUtils.isBlank(dbSource.getId()) || dbSource.getId().equalsIgnoreCase("0")) {
				dbSource.setId(id);
			}
			// The password is encrypted before storing. The driver name and URL are derived from
			// the source type and the entity's own fields, so callers need not supply them.
			String passwd = CryptUtil.encryptData("Base64", dbSource.getPassword());
			dbSource.setPassword(passwd);
			dbSource.setDriverName(DataSourceUtil.getDataSourceDriverName(dbSource.getSourceType()));
			dbSource.setUrl(DataSourceUtil.getDataSourceUrl(dbSource));
			dbSource.setCreateDate(new Date());
			dgDbSourceMapper.save(dbSource);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return dbSource.getId();
	}

	@Override
	public boolean update(DgDbSource dbSource) throws DubboProviderException {
		try {
			// The stored row holds the encrypted password. An incoming value equal to it is kept
			// as is, and any other value is treated as new plaintext and encrypted. For example, a
			// form that sends back the decrypted password from findById differs from the stored
			// cipher text, so it is encrypted again.
			DgDbSource oldDbSource = dgDbSourceMapper.findById(dbSource.getId());
			if (!oldDbSource.getPassword().equals(dbSource.getPassword())) {
				String passwd = CryptUtil.encryptData("Base64", dbSource.getPassword());
				dbSource.setPassword(passwd);
			}
			// Driver name and URL are recomputed on every update, so they follow any change to the
			// source type or other fields of the entity.
			dbSource.setDriverName(DataSourceUtil.getDataSourceDriverName(dbSource.getSourceType()));
			dbSource.setUrl(DataSourceUtil.getDataSourceUrl(dbSource));
			dgDbSourceMapper.update(dbSource);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Returns true when the mapper's checkName counts at least one row and false for zero. Mapper
	 * failures become DubboProviderException.
	 */
	public boolean checkName(DgDbSource dbSource) throws DubboProviderException {
		try {
			int count = dgDbSourceMapper.checkName(dbSource);
			if (count > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}

	}

	/**
	 * Lists the tables found over a live connection to dbSource. Tables already recorded in the
	 * table mapper under mId have both checked and chkDisabled set to the string "true", so the
	 * caller can tell which tables were already created for that target.
	 */
	public List<DBTableInfo> getTab(DgDbSource dbSource , String mId) throws DubboProviderException {
		List<DBTableInfo> tableInfoList = DataSourceUtil.getTableNameByCon(dbSource);
		Map<String, Object> map = new HashMap<>();	
		map.put("dbSourceId", mId );
		List<DgTable> tables = null;
		tables = dgTableMapper.findByMap(map);	
		for (DBTableInfo tableInfo : tableInfoList) {
			if(DataSourceUtil.isChecked(tableInfo.getTableName(), tables)){
				tableInfo.setChecked("true");
				tableInfo.setChkDisabled("true");
			}
		}
		return tableInfoList;
	}

	/**
	 * Copies the structure of the named tables from yDbSource to mDbSource. Each source is turned
	 * into a connection map, and its source-type code picks the db_type value; for example,
	 * "00000001" gives "Oracle". A code outside the five listed leaves db_type unset.
	 */
	public String saveTable(DgDbSource yDbSource, DgDbSource mDbSource, String[] tables) throws DubboProviderException {
		Map<String, String> map = new HashMap<>();
		map.put("db_drivename", yDbSource.getDriverName());
		map.put("db_url", yDbSource.getUrl());
		map.put("db_username", yDbSource.getUsername());
		map.put("db_password", yDbSource.getPassword());
		if (yDbSource.getSourceType().equals("00000000")) {
			map.put("db_type", "MySQL");
		} else if (yDbSource.getSourceType().equals("00000006")) {
			map.put("db_type", "DB2");
		} else if (yDbSource.getSourceType().equals("00000001")) {
			map.put("db_type", "Oracle");
		} else if (yDbSource.getSourceType().equals("00000002")) {
			map.put("db_type", "sqlserver");
		} else if (yDbSource.getSourceType().equals("00000200")) {
			map.put("db_type", "cloud");
		}
		Connection yConn = this.getConn(map);
		Map<String, String> mMap = new HashMap<>();
		mMap.put("db_drivename", mDbSource.getDriverName());
		mMap.put("db_url", mDbSource.getUrl());
		mMap.put("db_username", mDbSource.getUsername());
		mMap.put("db_password", mDbSource.getPassword());
		if (mDbSource.getSourceType().equals("00000000")) {
			mMap.put("db_type", "MySQL");
		} else if (mDbSource.getSourceType().equals("00000006")) {
			mMap.put("db_type", "DB2");
		} else if (mDbSource.getSourceType().equals("00000001")) {
			mMap.put("db_type", "Oracle");
		} else if (mDbSource.getSourceType().equals("00000002")) {
			mMap.put("db_type", "sqlserver");
		} else if (mDbSource.getSourceType().equals("00000200")) {
			mMap.put("db_type", "cloud");
		}
		Connection mConn = this.getConn(mMap);
		PreparedStatement mStmt = null;
		String excuteSql = "";
		int count = 0;
		List<DgTable> dgTableList = new ArrayList<>();
		try {
			
			// For each table, the column list is read from the source, with the upper-cased user
			// name passed as the schema argument. A create statement is generated only for
			// matching MySQL, Oracle or SQL Server pairs.
			for (int j = 0; j < tables.length; j++) {
				List<Map<String, Object>> columnList = RelDataBaseUtils.findTableColumnList(yConn, tables[j],
						yDbSource.getUsername().toUpperCase());
				if (yDbSource.getSourceType().equals("00000000") && mDbSource.getSourceType().equals("00000000")) {
					excuteSql = MysqlToMysqlUtil.getSql(columnList, tables[j]);
				} else if ((yDbSource.getSourceType().equals("00000001")
						&& mDbSource.getSourceType().equals("00000001"))) {
					excuteSql = OracleToOracleUtil.getSql(columnList, tables[j]);
				} else if ((yDbSource.getSourceType().equals("00000002")
						&& mDbSource.getSourceType().equals("00000002"))) {
					excuteSql = SqlserverToSqlserverUtil.getSql(columnList, tables[j]);
				}
				log.info("==========================执行sql:" + excuteSql);
				// The statement from the previous table is closed before a new one is prepared, so
				// at most one stays open; the finally block closes the last one.
				if (mStmt != null) {
					mStmt.close();
				}
				mStmt = mConn.prepareStatement(excuteSql);
				// execute returns false when the statement yields no result set, as a DDL
				// statement does. Only then is the table counted and queued as a DgTable record
				// for the target source.
				boolean flag = mStmt.execute();
				if (!flag) {
					log.info("=========================创建表:" + tables[j] + "成功");
					DgTable dgTable = new DgTable();
					dgTable.setDbSourceId(mDbSource.getId());
					dgTable.setTableName(tables[j]);
					dgTable.setCreateDate(new Date());
					dgTableList.add(dgTable);
					log.info("=========================" + tables[j] + "添加表到ETLTABLE中成功");
					count++;
				}
			}
			// All queued records are saved in one batch after the loop. If a SQLException stops
			// the loop, the catch still saves the records for the tables created so far.
			dgTableMapper.saveBatchTables(dgTableList);
		} catch (SQLException e) {
			log.error("saveTable ", e);
			if (!dgTableList.isEmpty()) {
				dgTableMapper.saveBatchTables(dgTableList);
			}
		} finally {
			if (yConn != null) {
				try {
					yConn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (mStmt != null) {
				try {
					mStmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (mConn != null) {
				try {
					mConn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// The result is success only when every requested table was counted. With three names and
		// two created, count 2 differs from 3 and the failure text is returned. An empty array
		// gives 0 equal to 0, which returns the success text.
		return count == tables.length ? "创建成功" : "创建失败";
	}

	/**
	 * Obtains a connection from DataSourceTool using the db_drivename, db_url, db_username,
	 * db_password and db_type keys built in saveTable. Any failure, including a null connection,
	 * is printed and null is returned.
	 */
	public Connection getConn(Map<String, String> dsmap) {
		Connection conn = null;
		DataSourceTool dataSourceTool = DataSourceTool.init();
		try {
			conn = dataSourceTool.getDataSource(dsmap);
			if (conn == null) {
				throw new Exception("数据链接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}
}
