/*
 * Abstract factory for the two kinds of data-source adapter: one for relational sources and one
 * for index sources.
 */
package com.weltedex.dg.workflow.adapter.db;

import com.weltedex.dg.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.dg.workflow.adapter.db.servcie.IIndexDBAdapter;

/**
 * 描    述：数据库适配器工厂抽象类
 */
public abstract class BaseDBAbstractFactory {
	
	public abstract ICommonDBAdapter getCommonDBAdapter();
	
	public abstract IIndexDBAdapter getIndexDBAdapter();
	
}
