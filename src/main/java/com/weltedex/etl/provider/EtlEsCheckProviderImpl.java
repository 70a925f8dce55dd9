/*
 * Checks that a configured search-index source can be queried. checkEs loads the source's
 * connection map by type and id through DBDataSource, then builds a bool query from the request's
 * query builders with ElasticUtil. It opens a CloudIndexClient using the map's ip, port and
 * es_cluster values and runs a single search.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.dubbo.interprovider.etl.IEtlEsCheckProvider;
import com.weltedex.etl.utils.InitWorkflowPara.DBDataSource;
import com.weltedex.etl.utils.tool.ESConnTool;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;

public class EtlEsCheckProviderImpl implements IEtlEsCheckProvider {


    /**
     * Returns true when the search completes without throwing, whatever it finds. Connection and
     * query errors give false, while a failure loading the source settings is thrown as
     * DubboProviderException.
     */
    @Override
    public boolean checkEs(ElasticSelectSet elasticSelectSet)throws DubboProviderException {
        String sourceTypeInt = elasticSelectSet.getDbType();
        String datasourceId = elasticSelectSet.getDataSourceId();
        Map<String, String> dsMap = null;
        try {
            dsMap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
        }catch (Exception e){
            throw new DubboProviderException(e.getMessage(), e);
        }

        CloudIndexClient cloudIndexClient = null;
        // The index name comes from the stored source settings, but the document type comes from
        // the request.
        String es_index =dsMap.get("es_index");
        String es_doctype = elasticSelectSet.getDocType();

        /* 查询条件 */
        List<ESQueryBuilder> queryBuilderList = elasticSelectSet.getQueryBuilderList();

        BoolQueryBuilder boolQueryBuilder = null;       //索引查询条件对象
        List<Map<String, Object>> resultSetList = null;   //查询结果集

        ElasticUtil elasticUtil = new ElasticUtil();
        boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList);
        try {
            // port is stored as a string and parsed here, so a non-numeric value lands in the
            // catch below and yields false.
            cloudIndexClient = ESConnTool.getCloudIndexClient(dsMap.get("ip"),Integer.valueOf(dsMap.get("port")) , dsMap.get("es_cluster"));
            // The result list is never inspected, so an empty result still counts as a successful
            // check.
            resultSetList = cloudIndexClient.searchByQuery(es_index, es_doctype, boolQueryBuilder, 1, 1, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
