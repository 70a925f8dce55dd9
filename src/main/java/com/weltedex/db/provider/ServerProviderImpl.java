/*
 * Serves Server records through the generic base provider backed by serverForDBMapper, and adds a
 * name-uniqueness check, a reference check for deletion and ZooKeeper node creation after updates.
 * After the base update, update looks up the index managers, database managers and file system
 * configs linked to the server id and creates one persistent node per record under /es, /db or
 * /fs. checkDelStatus asks three mappers for rows whose server-id fields hold a given id, while
 * deleteByIds removes rows without consulting it.
 */
package com.weltedex.db.provider;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.mapper.FileSystemConfigMapper;
import com.weltedex.db.mapper.IndexManagerMapper;
import com.weltedex.db.mapper.ServerForDBMapper;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.db.utils.zookeeper.ZookeeperUtil;
import com.weltedex.dubbo.interprovider.db.IServerProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.FileSystemConfig;
import com.weltedex.entity.db.IndexManager;
import com.weltedex.entity.db.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.zookeeper.CreateMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ServerProviderImpl extends BaseProviderImpl<Server> implements IServerProvider {

	@Autowired
	@Qualifier("serverForDBMapper")
	private ServerForDBMapper serverForDBMapper;

	@Autowired
	@Qualifier("fileSystemConfigMapper")
	private FileSystemConfigMapper fileSystemConfigMapper;

	@Autowired
	private DatabaseManagerMapper databaseManagerMapper;

	@Autowired
	private IndexManagerMapper indexManagerMapper;

	@Override
	public BaseInterfaceMapper<Server> getMapper() {
		return serverForDBMapper;
	}

	/**
	 * Returns true when the name is already held by a record other than the one with the given id,
	 * so keeping a record's own name is allowed; any failure is rethrown as
	 * DubboProviderException.
	 */
	public boolean checkName(String id, String name) throws DubboProviderException {
		boolean flag = false;
		try {
			Map<String, Object> map = Maps.newHashMap();
			map.put("name", name);
			List<Server> list = serverForDBMapper.findByName(map);

			// Only the first match is compared: with id "7" and a first match whose id is "7" the
			// result is false, with a first match id of "9" it is true.
			if (list.size() > 0) {
				if (StringUtils.isNotBlank(id)) {
					Server entity = list.get(0);
					String sourceId = entity.getId();
					if (id.equals(sourceId)) {
						flag = false;
					} else {
						flag = true;
					}
				} else {
					// With a blank id there is no own record to exclude, so any match counts as a
					// clash.
					flag = true;
				}
			} else {
				flag = false;
			}

		}catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	@Override
	public boolean update(Server entity) throws DubboProviderException {
		// The base update runs first and its result is what gets returned, whatever happens in the
		// node creation below.
		boolean flag = super.update(entity);

		Map<String,Object> param = new HashMap<>();

		param.put("dataSourceId",entity.getId());
		// These two lookups sit outside any try, so an exception here propagates after the base
		// update has already run.
		List<IndexManager> storageIndexManagers = DBManagerServiceBean.getIndexManagerService().findByMap(param);
		List<DatabaseManager> storageManagers = DBManagerServiceBean.getDatabaseManagerService().findByMap(param);

		for (IndexManager storageIndexManager : storageIndexManagers) {
			try {
				// A failure is printed and skipped so the remaining nodes are still attempted;
				// each node holds an empty byte array.
				ZookeeperUtil.getInstance().createNode("/es/"+storageIndexManager.getId(), "".getBytes(), CreateMode.PERSISTENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		for (DatabaseManager storageManager : storageManagers) {
			try {
				ZookeeperUtil.getInstance().createNode("/db/"+storageManager.getId(), "".getBytes(), CreateMode.PERSISTENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Starting from an empty list means a failed lookup leaves nothing to loop over rather
		// than a null.
		List<FileSystemConfig> fileSystemConfigs = new ArrayList<>();
		try {
			fileSystemConfigs = DBManagerServiceBean.getFileSystemConfigService().findByDataSourceId(entity.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (FileSystemConfig fileSystemConfig : fileSystemConfigs) {
			try {
				ZookeeperUtil.getInstance().createNode("/fs/"+fileSystemConfig.getId(), "".getBytes(), CreateMode.PERSISTENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	/**
	 * Returns true if any comma-separated id is still referenced, stopping at the first hit; for
	 * "3,5" where only 5 is referenced, 3 passes all five queries and 5 returns true. A null ids
	 * throws NullPointerException from split.
	 */
	public boolean checkDelStatus(String ids) throws DubboProviderException {
		boolean flag = false;
		String[] array = ids.split(",");
		for (String id : array) {
			List<FileSystemConfig> fileSourceList = findByFileSourceId(id);
			if (fileSourceList.size() > 0) {
				flag = true;
				break;
			}
			List<FileSystemConfig> indexSourceList = findByIndexSourceId(id);
			if (indexSourceList.size() > 0) {
				flag = true;
				break;
			}
			List<FileSystemConfig> dbSourceList = findByDBSourceId(id);
			if (dbSourceList.size() > 0) {
				flag = true;
				break;
			}

			List<DatabaseManager> storageManagers = findStorageByDataSourceId(id);
			if(storageManagers.size()>0){
				flag = true;
				break;
			}

			List<IndexManager> storageIndexManagers = findStorageIndexByDataSourceId(id);
			if(storageIndexManagers.size()>0){
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public boolean deleteByIds(String ids) throws DubboProviderException {
		String[] idArray = ids.split(",");
		for (String id : idArray) {
			serverForDBMapper.deleteById(id);
		}
		return true;
	}

	/**
	 * Finds file system configs whose storageServerId equals the given id.
	 */
	private List<FileSystemConfig> findByFileSourceId(String dataSourceId) throws DubboProviderException {
		Map<String, Object> param = new HashMap<>();
		param.put("storageServerId", dataSourceId);
		List<FileSystemConfig> fileSources = fileSystemConfigMapper.findByMap(param);
		return fileSources;
	}

	/**
	 * Finds file system configs whose indexServerId equals the given id.
	 */
	private List<FileSystemConfig> findByIndexSourceId(String dataSourceId) throws DubboProviderException {
		Map<String, Object> param = new HashMap<>();
		param.put("indexServerId", dataSourceId);
		List<FileSystemConfig> indexSources = fileSystemConfigMapper.findByMap(param);
		return indexSources;
	}

	private List<FileSystemConfig> findByDBSourceId(String dataSourceId) throws DubboProviderException {
		Map<String, Object> param = new HashMap<>();
		param.put("storageServerId", dataSourceId);
		List<FileSystemConfig> dbSources = fileSystemConfigMapper.findByMap(param);
		return dbSources;
	}

	/**
	 * Finds database managers whose storageServerId equals the given id.
	 */
	private List<DatabaseManager> findStorageByDataSourceId(String dataSourceId){
		Map<String, Object> param = new HashMap<>();
		param.put("storageServerId", dataSourceId);
		List<DatabaseManager> storageManagers = databaseManagerMapper.findByMap(param);
		return storageManagers;
	}

	/**
	 * Finds index managers whose storageServerId equals the given id.
	 */
	private List<IndexManager> findStorageIndexByDataSourceId(String dataSourceId){
		Map<String, Object> param = new HashMap<>();
		param.put("storageServerId", dataSourceId);
		List<IndexManager> storageIndexManagers = indexManagerMapper.findByMap(param);
		return storageIndexManagers;
	}
}
