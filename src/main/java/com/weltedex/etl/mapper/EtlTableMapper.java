/*
 * Persistence mapper for EtlTable records, adding saveBatchTables, which saves a list of tables in
 * one call and returns an int.
 */
package com.weltedex.etl.mapper;

import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.entity.etl.EtlTable;

import java.util.List;

public interface EtlTableMapper extends BaseInterfaceMapper<EtlTable> {
  int saveBatchTables(List<EtlTable> etlTables);
}
