/*
 * Declares the two adapter getters that concrete factories supply: one for relational databases,
 * one for the index store.
 */
package com.weltedex.db.workflow.adapter.db;

import com.weltedex.db.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.db.workflow.adapter.db.servcie.IIndexDBAdapter;

/**
 * 数据库工厂类对象
 */
public abstract class BaseDBAbstractFactory {

    public abstract ICommonDBAdapter getCommonDBAdapter();

    public abstract IIndexDBAdapter getIndexDBAdapter();

}
