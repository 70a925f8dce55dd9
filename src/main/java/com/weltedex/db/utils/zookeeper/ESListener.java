/*
 * Mirrors index manager records into EsUtil's clients as ZooKeeper children change. An add builds
 * a client from the record's id, URL and cluster name. An update removes the client and rebuilds
 * it. A delete removes the client by node id alone, without a service lookup.
 */
package com.weltedex.db.utils.zookeeper;

import com.weltedex.db.utils.EsUtil;
import com.weltedex.db.utils.init.DBManagerServiceBean;
import com.weltedex.entity.db.IndexManager;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;

public class ESListener extends SimpleListener {

	@Override
	public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
		switch (event.getType()) {
		case CHILD_ADDED:
			initClient(event);
			break;
		// The old client is removed even if the record can no longer be found.
		case CHILD_UPDATED:
			String id = getId(event);
			EsUtil.remove(id);
			initClient(id);
			break;
		case CHILD_REMOVED:
			EsUtil.remove(getId(event));
			break;
		default:
			break;
		}
	}

	private IndexManager getIndexManager(String id) throws Exception {
		return DBManagerServiceBean.getIndexManagerService().findById(id);
	}

	private void initClient(PathChildrenCacheEvent event) throws Exception {
		initClient(getId(event));
	}

	/**
	 * If findById returns null the id is skipped, so no client is created for an unknown record.
	 */
	private void initClient(String id) throws Exception {
		IndexManager sim = getIndexManager(id);
		if (sim != null) {
			EsUtil.getIndexClient(sim.getId(), sim.getUrl(), sim.getClusterName());
		}
	}
}
