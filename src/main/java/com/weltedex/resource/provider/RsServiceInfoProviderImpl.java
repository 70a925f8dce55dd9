/*
 * Defines and serves query services, each of which exposes one data item's table as a query
 * endpoint. The catalog methods turn mapper rows into leaf tree nodes. save and update follow the
 * same path: read the form values from entity.getPageValue(), build the URL, resolve the
 * datasource and table from a DG or DC item, and serialize an InternalDBParameter into configure
 * through getInternalESParameterInfo. They then persist the service row and add one interface row
 * plus its column rows. update and deleteById first remove the service's interface rows and each
 * one's column rows; the interface list is read before deletion because its ids are needed for the
 * column cleanup.
 */
package com.weltedex.resource.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.CodeTable;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.resource.IRsDcItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceInfoProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.resource.ItemTableColumn;
import com.weltedex.entity.resource.RsDcItem;
import com.weltedex.entity.resource.RsDgItem;
import com.weltedex.entity.resource.RsServiceColumns;
import com.weltedex.entity.resource.RsServiceInfo;
import com.weltedex.entity.resource.RsServiceInterface;
import com.weltedex.entity.resource.TreeNode;
import com.weltedex.internalInterface.Condition;
import com.weltedex.internalInterface.Header;
import com.weltedex.internalInterface.set.InternalDBParameter;
import com.weltedex.resource.mapper.RsServiceColumnsMapper;
import com.weltedex.resource.mapper.RsServiceInfoMapper;
import com.weltedex.resource.mapper.RsServiceInterfaceMapper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 Title: 服务管理提供者实现类
 */
public class RsServiceInfoProviderImpl extends DubboBaseInterfaceImpl<RsServiceInfo> implements IRsServiceInfoProvider{
	/**
	 * Returned by getBaseInterfaceMapper, so the inherited base operations, and the update and
	 * deleteById calls here, act on service info rows.
	 */
	@Autowired
	private RsServiceInfoMapper rsServiceInfoMapper;
	@Autowired
	private RsServiceInterfaceMapper serviceInterfaceMapper ;
	@Autowired
	private RsServiceColumnsMapper serviceColumnsMapper ;
	@Autowired
	private IRsDgItemProvider resDgItemProvider;
	@Autowired
	private IRsDcItemProvider resDcItemProvider;

	@Override
	public BaseInterfaceMapper<RsServiceInfo> getBaseInterfaceMapper() {
		return rsServiceInfoMapper;
	}

	/**
	 * Returns every service in the catalog as a leaf node under parent "0". The last TreeNode
	 * argument is true only when the service also appears in the client's authorised list for that
	 * catalog.
	 */
	@Override
	public List<TreeNode> getServiceByCatalog(String clientId,String catalogId) {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		// Authorised ids are joined as "id," pieces so that membership can be tested with indexOf.
		// For example, ids A1 and B2 give "A1,B2,".
		String authService = "";
		List<RsServiceInfo> result = rsServiceInfoMapper.getServiceByAuth(clientId,catalogId);
		if(result != null && !result.isEmpty()) {
			for(RsServiceInfo serviceInfo:result) {
				authService = authService+serviceInfo.getSId()+",";
			}
		}
		List<RsServiceInfo> list = rsServiceInfoMapper.getServiceByCatalog(catalogId);
		for(RsServiceInfo serviceInfo:list){
			boolean isLeaf  = true;
			// An empty string means the client has no authorised services, so every node gets
			// false. Otherwise membership is a substring search in the joined string.
			if (!authService.equals("") && authService.indexOf(serviceInfo.getSId()) > -1 ) {
				nodes.add(new TreeNode(serviceInfo.getSId(), serviceInfo.getServiceName(), "", "0", isLeaf, true));
			}else {
				nodes.add(new TreeNode(serviceInfo.getSId(), serviceInfo.getServiceName(), "", "0", isLeaf, false));
			}
		}
		return nodes;
	}
	
	/**
	 * Same listing as getServiceByCatalog but with no authorisation flag, and each node's parent
	 * id is catalogId rather than "0".
	 */
	@Override
	public List<TreeNode> findServiceByCatalog(String catalogId) {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		List<RsServiceInfo> list = rsServiceInfoMapper.getServiceByCatalog(catalogId);
		for(RsServiceInfo serviceInfo:list){
			boolean isLeaf  = true;
			nodes.add(new TreeNode(serviceInfo.getSId(), serviceInfo.getServiceName(), "",catalogId, isLeaf));
		}
		return nodes;
	}

	/**
	 * Lists only the services the user has marked as favourites in the catalog, as leaf nodes
	 * under parent "0".
	 */
	@Override
	public List<TreeNode> getFavoriteServiceByCatalog(String catalogId,String userId) {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		List<RsServiceInfo> list = rsServiceInfoMapper.getFavoriteServiceByCatalog(catalogId,userId);
		for(RsServiceInfo serviceInfo:list){
			boolean isLeaf  = true;
			nodes.add(new TreeNode(serviceInfo.getSId(), serviceInfo.getServiceName(), "", "0", isLeaf));
		}
		return nodes;
	}
	
	/**
	 * sId may hold several comma-separated ids, and the same field values are written to each row
	 * in turn. The method returns false as soon as any update throws, and true otherwise.
	 */
	public boolean updateStatus(RsServiceInfo rsServiceInfo) {
		boolean flag = false;
		try {
			String sid = rsServiceInfo.getSId();
			
			String[] ids = sid.split(",");
			if(ids !=null && !"".equals(ids)) {
				for(int i=0;i<ids.length;i++) {
					// The caller's entity is reused: its sId is overwritten on each pass, so after
					// "a,b" it carries "b".
					rsServiceInfo.setSId(ids[i]);
					getBaseInterfaceMapper().update(rsServiceInfo);
				}
			}
		}catch(Exception e) {
			return flag;
		}
		flag = true;
		return flag;
	}
	
	/**
	 * A blank sId, or "0", is replaced by a generated id. A new service always starts with status
	 * "0" and the current time as its creation date.
	 */
	@Override
	public String save(RsServiceInfo entity) throws DubboProviderException {
		
		String id = IDGenerator.getID();
		try {
			if (StringUtils.isBlank(entity.getSId()) || entity.getSId().equalsIgnoreCase("0")) {
				entity.setSId(id);
			}
			
			entity.setStatus("0");
			entity.setCreateDate(new Date());
			Map<String, String> pageValue = entity.getPageValue();
			InetAddress ia = InetAddress.getLocalHost();
			String url = "http://" + ia.getHostAddress() + pageValue.get("url") + entity.getFlagName();
			entity.setUrl(url);
			String dataType = pageValue.get("dataType");
			String dataSourceId = "";
			String tableName = "";
			// A dataType of "0" selects the DG item. Any other value, including null, selects the
			// DC item. Both are looked up by the pageValue itemId.
			if(dataType !=null && !"".equals(dataType) && "0".equals(dataType)) {
				RsDgItem rsdg =  resDgItemProvider.findById(pageValue.get("itemId"));
				dataSourceId = rsdg.getDatasourceId();
				tableName = rsdg.getTableName();
			}else {
				RsDcItem dcItem = resDcItemProvider.findById(pageValue.get("itemId"));
				dataSourceId = dcItem.getDatasourceId();
				tableName = dcItem.getTableName();
			}
			
			String configure = getInternalESParameterInfo(entity,dataSourceId,tableName);
			entity.setConfigure(configure);
			
			
			// The service row is written before the interface row, which refers to it through
			// entity.getSId().
			getBaseInterfaceMapper().save(entity);
			//存储serviceInterface表
			
			String serviceInterfaceId = saveServiceInterFace(pageValue,entity.getSId(),dataSourceId);
			//存储serviceColumns表
			if(serviceInterfaceId != null) {
				saveServiceColumns(pageValue,serviceInterfaceId);
			}
			// Returns the id actually stored, either the caller's or the generated one.
			return entity.getSId();
		} catch (Exception e) {
			// Any failure, including the RuntimeExceptions thrown by the helper methods, reaches
			// the caller as a DubboProviderException.
			log.error("DubboBaseInterfaceImpl save ", e);
			throw new DubboProviderException(e.getMessage(), e);
 		}
	}
	
	/**
	 * Child rows are not compared with the new values. All interface rows for the sId and their
	 * column rows are deleted, then recreated the same way save does. Status and creation date are
	 * not reset here. The method either returns true or throws.
	 */
	@Override
	public boolean update(RsServiceInfo entity) throws DubboProviderException {
		boolean flag = true;
		try {
			Map<String, Object> interfaceMap = new HashMap<String, Object>();
			interfaceMap.put("sId", entity.getSId());
			// Read before deleteBySId because deleteByInterfaceId needs these ids once the
			// interface rows are gone.
			List<RsServiceInterface>  si = serviceInterfaceMapper.findByMap(interfaceMap);
			serviceInterfaceMapper.deleteBySId(entity.getSId());
			if(si != null && !si.isEmpty()) {
				for(int i=0;i<si.size();i++) {
					RsServiceInterface rsi = si.get(i);
					serviceColumnsMapper.deleteByInterfaceId(rsi.getId());					
				}
			}
			Map<String, String> pageValue = entity.getPageValue();
			InetAddress ia = InetAddress.getLocalHost();
			String url = "http://" + ia.getHostAddress() + pageValue.get("url") + entity.getFlagName() ;
			entity.setUrl(url);
			String dataType = pageValue.get("dataType");
			String dataSourceId = "";
			String tableName = "";
			if(dataType !=null && !"".equals(dataType) && "0".equals(dataType)) {
				RsDgItem rsdg =  resDgItemProvider.findById(pageValue.get("itemId"));
				dataSourceId = rsdg.getDatasourceId();
				tableName = rsdg.getTableName();
			}else {
				RsDcItem dcItem = resDcItemProvider.findById(pageValue.get("itemId"));
				dataSourceId = dcItem.getDatasourceId();
				tableName = dcItem.getTableName();
			}
			
			String configure = getInternalESParameterInfo(entity,dataSourceId,tableName);
			entity.setConfigure(configure);
			
			getBaseInterfaceMapper().update(entity);
			//存储serviceInterface表
			
			String serviceInterfaceId = saveServiceInterFace(pageValue,entity.getSId(),dataSourceId);
			//存储serviceColumns表
			if(serviceInterfaceId != null) {
				saveServiceColumns(pageValue,serviceInterfaceId);
			}
		} catch (Exception e) {
			flag = false;
			log.error("DubboBaseInterfaceImpl update ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}
	
	//保存服务接口记录，返回其ID，失败时抛出异常
	public String saveServiceInterFace(Map<String, String> pageValue,String sId,String dataSourceId) {
		try {
			// This id is both the row key and the return value, and saveServiceColumns uses it as
			// the owning interface id. The table id and name come from pageValue, and the
			// datasource type stores the dataType code.
			String id = IDGenerator.getID();
			String tableId = pageValue.get("tableId");
			RsServiceInterface si = new RsServiceInterface();
			si.setId(id);
			si.setSId(sId);
			si.setTableId(pageValue.get("tableId"));
			si.setTableName(pageValue.get("tableName"));
			si.setDatasourceId(dataSourceId);
			si.setDatasourceType(pageValue.get("dataType"));
			serviceInterfaceMapper.save(si);
			return id;
		}catch(Exception e) {
			e.printStackTrace();
			// Rethrown unchecked so that the catch block in save or update wraps it.
			throw new RuntimeException(e);
		}
		
	}
	
	
	//存储关联的字段，查询字段
	public void saveServiceColumns(Map<String, String> pageValue,String serviceInterfaceId) {
		try {
			
			RsServiceColumns sc = new RsServiceColumns();
			// viewColumn, searchColumn and sortColumn are comma-separated column-id lists.
			// viewColumn and sortColumn must be present, and searchColumn must be present when
			// viewColumn is non-empty, or split or indexOf throws and the error is wrapped.
			String viewColumn = pageValue.get("viewColumn");
			String searchColumn = pageValue.get("searchColumn");
			String sortColumn = pageValue.get("sortColumn");
			String sortType = pageValue.get("sortType");
			String columns[] = viewColumn.split(",");
			for(int i=0;i<columns.length;i++) {
				String column = columns[i];
				sc = new RsServiceColumns();
				String id = IDGenerator.getID(); 
				sc.setId(id);
				sc.setServiceInterfaceId(serviceInterfaceId);
				sc.setColumnId(column);
				// The flags come from substring search. For example, viewColumn "c1,c2",
				// sortColumn "c2" and searchColumn "c1" give c1 isSort "0", isSearch "1", and c2
				// isSort "1", isSearch "0". sortType is stored only on search columns.
				if(sortColumn.indexOf(column) > -1) {
					sc.setIsSort("1");
				}else {
					sc.setIsSort("0");
				}
				if(searchColumn.indexOf(column) > -1) {
					sc.setIsSearch("1");
					sc.setSortType(sortType);
				}else {
					sc.setIsSearch("0");
				}
				serviceColumnsMapper.save(sc);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
			

	//生成服务查询配置(JSON)，失败时抛出异常
	public String getInternalESParameterInfo(RsServiceInfo entity,String dataSourceId,String tableName) {
		try {
			// The result is the configure JSON that RsServiceSearchProviderImpl later parses back
			// into InternalDBParameter.
			InternalDBParameter ies = new InternalDBParameter();
			
			Map<String, String> pageValue = entity.getPageValue();
			String dataSourceType = pageValue.get("dataSourceType");
			Map<String, String> dataSource = new HashMap<String, String>();
			// The code "00000200" selects type "clouddb", filled with ip, port, cluster and index
			// from the database manager and tableName as the document type. Any other value
			// selects "db", filled with JDBC driver, url and credentials.
			if("00000200".equals(dataSourceType)) {
				ies.setType("clouddb");
				// A blank dataSourceId leaves the dataSource map empty.
				if(dataSourceId !=null && !"".equals(dataSourceId)) {
					DatabaseManager databaseManager = DataBaseConsumer.getDatabaseManagerProvider().findById(dataSourceId);
					dataSource.put("ip", databaseManager.getIp());
					dataSource.put("port", databaseManager.getPort());
					dataSource.put("es_cluster", databaseManager.getClusterName());
					dataSource.put("es_index",databaseManager.getDataBaseName());
					dataSource.put("es_doctype", tableName);
				}
			}else {
				ies.setType("db");
				if(dataSourceId !=null && !"".equals(dataSourceId)) {
					DatabaseManager databaseManager = DataBaseConsumer.getDatabaseManagerProvider().findById(dataSourceId);
					dataSource.put("db_drivename", databaseManager.getDriverClass());
					dataSource.put("db_url", databaseManager.getUrl());
					dataSource.put("db_username", databaseManager.getUserName());
					dataSource.put("db_password", databaseManager.getPassWord());
					// db_type is set only when the manager's type matches one of these three
					// codes. Otherwise the key is absent.
					if(CodeTable.DataSourceType.MySQL.getCode().equals(databaseManager.getType())) {
						dataSource.put("db_type", "MySQL");
					}
					if(CodeTable.DataSourceType.Oracle.getCode().equals(databaseManager.getType())) {
						dataSource.put("db_type", "Oracle");
					}
					if(CodeTable.DataSourceType.SQLServer.getCode().equals(databaseManager.getType())) {
						dataSource.put("db_type", "sqlserver");
					}
				}
				
			}
			ies.setDataSource(dataSource);
			// Page size is fixed at 10. A sortType of "0" gives Asc, and anything else, including
			// missing, gives Desc.
			ies.setPagerSize(10);
			if(pageValue.get("sortType") !=null && "0".equals(pageValue.get("sortType"))) {
				
				ies.setSortType("Asc");
			}else {
				ies.setSortType("Desc");
			}
			ies.setSortField(pageValue.get("sortColumnName"));
			List <Header> dataColumnList = new ArrayList<Header>();
			String viewColumns = pageValue.get("viewColumn");
			// Columns are always fetched through the DG item provider by pageValue tableId. A
			// column becomes a header when its id occurs anywhere in the viewColumn string.
			List<ItemTableColumn> list = resDgItemProvider.getTableColumns(pageValue.get("tableId"));
			if(list !=null && !list.isEmpty()) {
				for(int i=0;i<list.size();i++) {
					ItemTableColumn itc = list.get(i);
					if(viewColumns.indexOf(itc.getId()) > -1) {
						Header header = new Header();
						header.setFieldlableName(itc.getName());
						header.setFieldTypeName(itc.getFieldType());
						dataColumnList.add(header);
					}
				}
				
			}
			ies.setDataColumnList(dataColumnList);
			
			// For clouddb, sqlInfo has the form "field,mark,value;…". For example,
			// "age,>,30;name,=,Tom" gives two conditions. An entry with fewer than three parts
			// throws. For db, sqlInfo is passed through as raw SQL.
			if(dataSourceType != null && "00000200".equals(dataSourceType)) {
				List <Condition> searchList= new ArrayList<Condition>();
				String sqlInfo =pageValue.get("sqlInfo");
				if(sqlInfo !=null && !"".equals(sqlInfo)) {
					String[] search = sqlInfo.split(";");
					for(int i=0;i<search.length;i++) {					
						Condition condition = new Condition();
						String[] result = search[i].split(",");
						if(result !=null) {
							condition.setFieldName(result[0]);
							condition.setCondMark(result[1]);
							condition.setFieldValue(result[2]);
						}
						
						searchList.add(condition);
					}
					ies.setConditionList(searchList);
				}
			}else {
				ies.setSql(pageValue.get("sqlInfo"));
			}
			return JSON.toJSONString(ies);
		}catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Removes the service's interface rows and their column rows, as update does, before deleting
	 * the service row itself. Returns true or throws.
	 */
	@Override
	public boolean deleteById(String id) throws DubboProviderException {
		boolean flag = true;
		try {
		    Map<String, Object> interfaceMap = new HashMap<String, Object>();
			interfaceMap.put("sId", id);
			List<RsServiceInterface>  si = serviceInterfaceMapper.findByMap(interfaceMap);
			serviceInterfaceMapper.deleteBySId(id);
			if(si != null && !si.isEmpty()) {
				for(int i=0;i<si.size();i++) {
					RsServiceInterface rsi = si.get(i);
					serviceColumnsMapper.deleteByInterfaceId(rsi.getId());					
				}
			}
			getBaseInterfaceMapper().deleteById(id);
		} catch (Exception e) {
			flag = false;
			log.error("DubboBaseInterfaceImpl deleteById ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}
}
