/*
 * Declares a single boolean check on a DBInsertSet, without extending DubboBaseInterface.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;

public interface IDgSqlCheckProvider {

    boolean checkSql(DBInsertSet dbInsertSet) throws DubboProviderException;
}
