/*
 * Concrete database adapter factory kept as a lazily created process-wide singleton. Both getters
 * return a newly constructed adapter on every call, so callers never receive a cached or shared
 * adapter from this factory.
 */
package com.weltedex.etl.workflow.adapter.db;

import com.weltedex.etl.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.etl.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.etl.workflow.adapter.db.servcie.impl.CommonDBAdapterImpl;
import com.weltedex.etl.workflow.adapter.db.servcie.impl.IndexDBAdapterImpl;

public class DBFactoryAdapter extends BaseDBAbstractFactory{
	private static DBFactoryAdapter instance;
	/**
	 * Synchronized so concurrent first calls cannot each create an instance; every later call also
	 * takes the class lock.
	 */
	public static synchronized DBFactoryAdapter getInstance(){
		if(instance == null){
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
