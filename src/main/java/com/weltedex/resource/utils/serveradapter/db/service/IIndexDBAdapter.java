package com.weltedex.resource.utils.serveradapter.db.service;

import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.workflow.db.DBTableInfo;
import com.weltedex.workflow.db.DataColumn;

import java.util.List;
import java.util.Map;

/**
 * Adapter for an ES index store. Connection and listing methods take a DgDbSource, while structure
 * and data queries take a raw map like IDBAdapter. A "table" here is an ES type under the given
 * index, so getTable lists types and getTableField takes a type name.
 */
public interface IIndexDBAdapter {
    /**
     * 功能描述：传入相关参数创建一个连接并返回连接是否成功。
     * @param dbSource    --表中存储的每个连接服务器时需要的参数
     * @return boolean
     * isSuccess    --是否连接成功
     */
    boolean getConn(DgDbSource dbSource) throws Exception;

    /**
     * 功能描述：传入相关参数，连接指定的ES服务器并列出指定index下所有type
     * @param dbSource    --表中存储的每个连接服务器时需要的参数
     * @return List
     * List -放置type返回列表
     */
    List<DBTableInfo> getTable(DgDbSource dbSource) throws Exception;

    /**
     * 功能描述：传入相关参数，连接指定的ES服务器并列出指定index下所有字段名和字段类型
     * @param dbSource    --表中存储的每个连接服务器时需要的参数
     * @param tableName  --type名
     * @return List
     * List -放置字段名和字段类型
     */
    List<DataColumn> getTableField(DgDbSource dbSource, String tableName) throws Exception;

    /**
     * 功能描述：连接指定的数据库和表后将整个表结构返回
     * @param dataSource 需要的参数
     * @return Array[]
     * Array [0-n]  --字段所在的位置
     *      columnName  --字段名
     *      type        --字段类型
     *      specialField --通过''进行转义的值
     */
    Object getTableSql(Map<String,Object> dataSource) throws Exception;

    /**
     * 功能描述：以     筛选字段，排序字段，分页查询 等为参数对指定的数据库和表进行查询并返回结果
     * @param externalParameter 需要用到的参数
     * @return Array[]
     * Array [0-n]
     *      轮询的List singleRow
     *          Map  string     -字段名
     *               object      -对应的查询结果
     */
    Object getTableData(Map<String,Object> externalParameter) throws Exception;
}
