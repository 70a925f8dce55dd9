package com.weltedex.db.utils.zookeeper;

import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.entity.db.FileSystemConfig;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;

/**
 * Reacts to child nodes for file system configs: an added node makes the config's client in
 * CloudFileSystemUtil, an updated one makes it anew, and removal drops the entry under the node id.
 */
public class FSListener extends SimpleListener {

	@Override
	public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
		switch (event.getType()) {
		case CHILD_ADDED:
			initClient(event);
			break;
		case CHILD_UPDATED:
			CloudFileSystemUtil.remove(getId(event));
			initClient(event);
			break;
		case CHILD_REMOVED:
			CloudFileSystemUtil.remove(getId(event));
			break;
		default:
			break;
		}
	}

	private FileSystemConfig getFileSystemConfig(String id) throws Exception {
		return DBManagerServiceBean.getFileSystemConfigService().findById(id);
	
	}

	private void initClient(PathChildrenCacheEvent event) throws Exception {
		initClient(getId(event));
	}

	/**
	 * Reads the FileSystemConfig record for the id through the service and keeps its client in
	 * CloudFileSystemUtil.
	 */
	private void initClient(String id) throws Exception {
		CloudFileSystemUtil.getDefaultClient(getFileSystemConfig(id));
	}

}
