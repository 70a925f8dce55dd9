package com.weltedex.db.utils.zookeeper;

import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.utils.ZKPaths;

/**
 * Base of the listeners on /db, /es and /fs. Each child node there is named by the id of the record
 * it stands for, e.g. /db/{DatabaseManager id}.
 */
public abstract class SimpleListener implements PathChildrenCacheListener {

    /**
     * The record id of the event's node: the last segment of its path, e.g. "42" for /db/42.
     */
    protected String getId(PathChildrenCacheEvent event) {
        return ZKPaths.getNodeFromPath(event.getData().getPath());
    }
}
