/*
 * Declares a standalone check, outside DubboBaseInterface, that answers with a boolean for an
 * ElasticSelectSet from the workflow input settings.
 */
package com.weltedex.dubbo.interprovider.etl;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;

public interface IEtlEsCheckProvider {

    boolean checkEs(ElasticSelectSet elasticSelectSet) throws DubboProviderException;
}
