/*
 * Declares an Elasticsearch check on an ElasticSelectSet together with methods that turn
 * ESQueryBuilder descriptions into Elasticsearch query builders. Unlike most providers, it does
 * not extend DubboBaseInterface, and only checkEs declares DubboProviderException.
 */
package com.weltedex.dubbo.interprovider.dg;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;
import java.util.List;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;

public interface IDgEsCheckProvider {

    boolean checkEs(ElasticSelectSet elasticSelectSet) throws DubboProviderException;
    BoolQueryBuilder getQueryBuilder(List<ESQueryBuilder> queryBuilderList);
    /**
     * Returns nothing, so any effect can only reach the caller through the BoolQueryBuilder
     * objects passed in.
     */
    void setQueryBuilder(boolean partFlag, BoolQueryBuilder boolQueryBuilderTotal, BoolQueryBuilder boolQueryBuilder, String andOr, String frontAndOr, QueryBuilder queryBuilder);
    QueryBuilder getSingleQueryBuilder(ESQueryBuilder childQuery);
}
