package com.weltedex.sm.utils.serveradapter;

import java.lang.reflect.Array;
import java.util.Map;

/**
 * Bundle of settings for one adapter query: credentials, target table, selected columns, sort,
 * filter and page size.
 */
public class ExternalParameter {

    // 连接该服务器的凭证
    private Map<String,String> certificationInfo;
    // 指向仓库中表的信息
    private Map<String,Object> dataSource;
    // 表中需要筛选得的字段
    private Array[] fieldColumn;
    // 排序条件
    private String sortField;
    // 排序方式 DESC ACS
    private String sortType;
    // 查找条件
    private String whereStr;
    // 分页条件
    private int pagerSize;
}
