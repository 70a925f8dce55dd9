/*
 * Abstract factory contract: subclasses supply one relational-database adapter and one
 * index-database adapter.
 */
package com.weltedex.etl.workflow.adapter.db;

import com.weltedex.etl.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.etl.workflow.adapter.db.servcie.IIndexDBAdapter;

public abstract class BaseDBAbstractFactory {
	public abstract ICommonDBAdapter getCommonDBAdapter();
	public abstract IIndexDBAdapter getIndexDBAdapter();//索引数据
}
