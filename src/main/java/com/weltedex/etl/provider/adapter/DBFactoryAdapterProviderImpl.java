package com.weltedex.etl.provider.adapter;

import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.etl.workflow.adapter.db.DBFactoryAdapter;
import com.weltedex.etl.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.etl.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.workflow.adapterprovider.IDBFactoryAdapterProvider;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

/**
 * 按数据源类型选择索引库或普通数据库适配器.
 */
public class DBFactoryAdapterProviderImpl implements
        IDBFactoryAdapterProvider<EtlDbSource> {
    /**
     * Both adapters are fetched once when this provider is built, and every call after that reuses
     * them.
     */
    ICommonDBAdapter commonDb = DBFactoryAdapter.getInstance()
            .getCommonDBAdapter();
    IIndexDBAdapter indexDB = DBFactoryAdapter.getInstance()
            .getIndexDBAdapter();

    /**
     * 获取数据库连接.
     *
     * @param dbSource 对象
     * @return boolean boolean
     * @throws Exception
     */
    @Override
    public boolean getConn(EtlDbSource dbSource) throws Exception {
        // Only source type 00000200 goes to the index adapter. Any other value, including a null
        // type, goes to the common adapter. A null dbSource throws NullPointerException here.
        if ("00000200".equals(dbSource.getSourceType())) {
            return indexDB.getConn(dbSource);
        }
        return commonDb.getConn(dbSource);
    }

    /**
     * 查询该数据库全部的表信息.
     *
     * @param dbSource 对象
     * @return List<DBTableInfo> List<DBTableInfo>
     * @throws Exception
     */
    @Override
    public List<DBTableInfo> getTable(EtlDbSource dbSource) throws Exception {
        // This uses the same type split as getConn. The table list from the chosen adapter is
        // returned as it is.
        if ("00000200".equals(dbSource.getSourceType())) {
            return indexDB.getTable(dbSource);
        }
        return commonDb.getTable(dbSource);

    }

    /**
     * 查询该数据库表全部的字段信息.
     *
     * @param dbSource  对象
     * @param tableName 表名
     * @return List<DataColumn> List<DataColumn>
     * @throws Exception
     */
    @Override
    public List<DataColumn> getTableField(EtlDbSource dbSource, String tableName)
            throws Exception {
        // This uses the same type split as getConn. tableName is passed through without any check.
        if ("00000200".equals(dbSource.getSourceType())) {
            return indexDB.getTableField(dbSource, tableName);
        }
        return commonDb.getTableField(dbSource, tableName);
    }

    /**
     * 未实现，始终返回null.
     *
     * @param createTableFiled Map
     * @return String String
     * @throws Exception
     */
    public String getTableSql(Map<String, Object> createTableFiled)
            throws Exception {
        return null;
    }

    /**
     * 未实现，始终返回null.
     *
     * @param tableSource Map
     * @return String String
     * @throws Exception
     */
    public String getTableData(Map<String, Object> tableSource) throws Exception {
        return null;
    }


}
