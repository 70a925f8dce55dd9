/*
 * Database calls for table row-count records, limited to framework base mapper methods.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.DatabaseTableDataCount;

public interface DatabaseTableDataCountMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<DatabaseTableDataCount> {

}
