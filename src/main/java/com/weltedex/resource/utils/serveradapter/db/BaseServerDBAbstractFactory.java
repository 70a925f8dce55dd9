/*
 * Abstract factory whose subclasses return a matching pair of adapters: a table database adapter
 * and an index database adapter.
 */
package com.weltedex.resource.utils.serveradapter.db;

import com.weltedex.resource.utils.serveradapter.db.service.IDBAdapter;
import com.weltedex.resource.utils.serveradapter.db.service.IIndexDBAdapter;

public abstract class BaseServerDBAbstractFactory {

    public abstract IDBAdapter getDBAdapter();

    public abstract IIndexDBAdapter getIndexDBAdapter();

}
