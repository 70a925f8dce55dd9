/*
 * Sends connection checks, table listings and column listings for a database manager to one of two
 * adapters from the DBFactoryAdapter singleton, chosen by the manager's type. getConn, getTable
 * and getTableField send type "00000200" to the index adapter and every other type to the common
 * adapter. getTableSql and getTableData return null.
 */
package com.weltedex.db.provider.adapter;

import com.weltedex.db.workflow.adapter.db.DBFactoryAdapter;
import com.weltedex.db.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.db.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.workflow.adapterprovider.IDBFactoryAdapterProvider;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

public class DBFactoryAdapterProviderImpl implements IDBFactoryAdapterProvider<DatabaseManager> {

    /**
     * Both adapters are fetched once when the provider is constructed, and every later call reuses
     * them.
     */
    ICommonDBAdapter commonDb = DBFactoryAdapter.getInstance().getCommonDBAdapter();
    IIndexDBAdapter indexDB = DBFactoryAdapter.getInstance().getIndexDBAdapter();

    @Override
    public boolean getConn(DatabaseManager databaseManager) throws Exception {
        // Comparing from the literal keeps a null type from throwing, so a null type also goes to
        // the common adapter.
        if ("00000200".equals(databaseManager.getType())) {
            return indexDB.getConn(databaseManager);
        } else {
            return commonDb.getConn(databaseManager);
        }

    }

    @Override
    public List<DBTableInfo> getTable(DatabaseManager databaseManager) throws Exception {
        if ("00000200".equals(databaseManager.getType())) {
            return indexDB.getTable(databaseManager);
        } else {
            return commonDb.getTable(databaseManager);
        }
    }

    @Override
    public List<DataColumn> getTableField(DatabaseManager databaseManager, String tableName) throws Exception {
        if ("00000200".equals(databaseManager.getType())) {
            return indexDB.getTableField(databaseManager, tableName);
        } else {
            return commonDb.getTableField(databaseManager, tableName);
        }
    }

    public String getTableSql(Map<String, Object> map) throws Exception {
        return null;
    }

    public String getTableData(Map<String, Object> map) throws Exception {
        return null;
    }
}
