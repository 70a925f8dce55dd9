/*
 * Keeps DBClientUtil's data sources in step with ZooKeeper child nodes. Each event's node id is
 * looked up through the database manager service. On add the record is connected, on update its
 * old source is removed and it is reconnected, and on delete its source is removed.
 */
package com.weltedex.db.utils.zookeeper;

import com.weltedex.db.utils.DBClientUtil;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.entity.db.DatabaseManager;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;

public class DBListener extends SimpleListener {

	@Override
	public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
		// There is no default branch, so other event types do nothing.
		switch (event.getType()) {
		case CHILD_ADDED:
			DBClientUtil.connect(getStorageManager(event));
			break;
		// Removing first drops the stale data source before the current record is connected again.
		case CHILD_UPDATED:
			String id = getId(event);
			DBClientUtil.removeDataSource(getStorageManager(id));
			DBClientUtil.connect(getStorageManager(id));
			break;
		case CHILD_REMOVED:
			DBClientUtil.removeDataSource(getStorageManager(event));
			
			break;
		}
	}	

	private DatabaseManager getStorageManager(String id) throws Exception {
		return DBManagerServiceBean.getDatabaseManagerService().findById(id);
	}

	private DatabaseManager getStorageManager(PathChildrenCacheEvent event) throws Exception {
		return getStorageManager(getId(event));
	}

}
