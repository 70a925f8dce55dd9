/*
 * Table column mapper adding a batch save from a list and a delete keyed by table id.
 */
package com.weltedex.dg.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.dg.DgTableColumn;

import java.util.List;

public interface DgTableColumnMapper extends BaseInterfaceMapper<DgTableColumn> {
    int saveBatchColumn(List<DgTableColumn> dgTableColumns);
    void deleteByTableId(String tableId);

}
