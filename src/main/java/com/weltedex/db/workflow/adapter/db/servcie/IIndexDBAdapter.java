package com.weltedex.db.workflow.adapter.db.servcie;

import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

/**
 * 索引库的（ES）调用接口
 **/

public interface IIndexDBAdapter {

    /**
     * 测试数据库连接
     */
    public boolean getConn(DatabaseManager databaseManager) throws Exception;

    /**
     * 获取数据库下的表
     */
    public List<DBTableInfo> getTable(DatabaseManager databaseManager) throws Exception;

    /**
     * 获取表下的字段
     */
    public List<DataColumn> getTableField(DatabaseManager databaseManager, String tableName) throws Exception;

    /**
     * 获取表下的Sql
     */
    public Object getTableSql(Map<String, Object> map) throws Exception ;

    /**
     * 获取表下的原数据
     */
    public Object getTableData(Map<String, Object> map) throws Exception;

}
