package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlTableColumn;

import java.util.List;

public abstract interface EtlTableColumnMapper extends BaseInterfaceMapper<EtlTableColumn> {
  /**
   * Saves every column in the list in one call.
   */
  public abstract int saveBatchColumn(List<EtlTableColumn> paramList);

  /**
   * Removes all columns belonging to the table with this id.
   */
  public abstract void deleteByTableId(String paramString);
}
