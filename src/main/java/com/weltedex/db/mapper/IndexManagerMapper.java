/*
 * Database calls for index records on the framework base mapper, adding a usage check and
 * resolution of an index id from a code.
 */
package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.IndexManager;

public interface IndexManagerMapper extends com.weltedex.common.framework.mapper.BaseInterfaceMapper<IndexManager> {

    public int checkIsUse(String id) throws DaoException;

    public String getIndexId(String code);

}
