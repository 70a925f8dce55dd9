package com.weltedex.workflow.adapterprovider;

import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;

/**
 * Access to a database or index data source of type T (the module's data source entity): checks
 * the connection and lists its tables and their columns.
 */
public interface IDBFactoryAdapterProvider<T> {

    /**
     * Whether a connection to the data source can be opened.
     */
    boolean getConn(T dataSource) throws Exception;

    /**
     * The tables (index types) of the data source.
     */
    List<DBTableInfo> getTable(T dataSource) throws Exception;

    /**
     * The columns (fields) of one table of the data source.
     */
    List<DataColumn> getTableField(T dataSource, String tableName) throws Exception;
}
