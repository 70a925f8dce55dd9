/*
 * A concrete factory whose getters build a new adapter object on every call. It also keeps a
 * lazily created shared instance for callers that want one.
 */
package com.weltedex.db.workflow.adapter.db;

import com.weltedex.db.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.db.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.db.workflow.adapter.db.servcie.impl.CommonDBAdapterImpl;
import com.weltedex.db.workflow.adapter.db.servcie.impl.IndexDBAdapterImpl;

public class DBFactoryAdapter extends BaseDBAbstractFactory {

    private static DBFactoryAdapter instance;

    public DBFactoryAdapter() {
    }

    /**
     * Synchronized so that concurrent first calls create only one shared instance. The public
     * constructor still lets callers create others.
     */
    public static synchronized DBFactoryAdapter getInstance() {
        if (instance == null) {
            instance = new DBFactoryAdapter();
        }
        return instance;
    }

    @Override
    public ICommonDBAdapter getCommonDBAdapter() {
        return new CommonDBAdapterImpl();
    }

    @Override
    public IIndexDBAdapter getIndexDBAdapter() {
        return new IndexDBAdapterImpl();
    }
}
