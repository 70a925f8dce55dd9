package com.weltedex.resource.utils.serveradapter.db.service;

import java.util.Map;

/**
 * Adapter for a relational data source. Every method takes a loose parameter map, returns untyped
 * results and may throw any Exception, so callers handle failures themselves.
 */
public interface IDBAdapter {
    /**
     * 功能描述：传入相关参数创建一个连接并返回连接是否成功。
     * @param dataSource    --表中存储的每个连接服务器时需要的参数
     * @return boolean
     * isSuccess    --是否连接成功
     */
    boolean getConn(Map<String,Object> dataSource) throws Exception;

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
