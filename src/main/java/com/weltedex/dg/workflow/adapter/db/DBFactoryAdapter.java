/*
 * Lazily created shared factory whose accessors build a new adapter object on every call. Callers
 * therefore get no shared adapter state between calls.
 */
package com.weltedex.dg.workflow.adapter.db;

import com.weltedex.dg.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.dg.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.dg.workflow.adapter.db.servcie.impl.CommonDBAdapterImpl;
import com.weltedex.dg.workflow.adapter.db.servcie.impl.IndexDBAdapterImpl;

/**
 * 描    述：数据库适配器工厂
 */
public class DBFactoryAdapter extends BaseDBAbstractFactory {

	private static DBFactoryAdapter instance = null;
	
	/**
	 * Synchronized so concurrent first calls cannot create two factories. Later calls return the
	 * same instance.
	 */
	public synchronized static DBFactoryAdapter getInstance (){
	    if (DBFactoryAdapter.instance == null){
	    	DBFactoryAdapter.instance = new DBFactoryAdapter();
	    }
	    return DBFactoryAdapter.instance;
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
