/*
 * Table metadata mapper adding a batch save of several tables from one list.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgTable;

import java.util.List;

public interface DgTableMapper extends BaseInterfaceMapper<DgTable> {
    int saveBatchTables(List<DgTable> dgTables);
}
