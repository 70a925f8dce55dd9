package com.weltedex.resource.utils;

/** 数据项来源
 * <p>Title: ItemDataSourceDict.java</p>
 */
public class ItemDataSourceDict {
	//文件存储
    public final static String STORAGE_TYPE = "file";
    //关系型数据库
    public final static String DB_TYPE = "db";
}
