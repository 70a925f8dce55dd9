/*
 * Declares a standalone check, outside DubboBaseInterface, that answers with a boolean for a
 * DBInsertSet from the workflow database-insert output settings.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

public interface IEtlSqlCheckProvider {

    boolean checkSql(DBInsertSet dbInsertSet) throws DubboProviderException;
}
