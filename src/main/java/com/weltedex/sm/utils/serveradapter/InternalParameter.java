/*
 * Holds private fields for credentials, the table source, selected columns, sort field and
 * direction, a filter string and page size.
 */
package com.weltedex.sm.utils.serveradapter;

import java.lang.reflect.Array;
import java.util.Map;

public class InternalParameter {

    private Map<String, String> certificationInfo;
    private Map<String,Object> dataSource;
    private Array[] fieldColumn;
    private String sortField;
    private String sortType;
    private String whereStr;
    private int pagerSize;
}
