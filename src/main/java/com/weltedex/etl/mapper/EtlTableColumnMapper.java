/*
 * Persistence mapper for EtlTableColumn records. It adds saveBatchColumn, which saves a list of
 * columns in one call and returns an int, and deleteByTableId, which is keyed by the owning
 * table's id.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlTableColumn;

import java.util.List;

public interface EtlTableColumnMapper extends BaseInterfaceMapper<EtlTableColumn> {
  int saveBatchColumn(List<EtlTableColumn> etlTableColumns);

  void deleteByTableId(String tableId);
}
