/*
 * Reads workflow run log detail rows either from the relational mapper or, when config db.type is
 * "index", from an Elasticsearch index through a CloudIndexClient. The index path runs a term
 * query on workflow_run_code using the map's workflowRunCode. It sorts hits ascending by
 * run_time_sequence and copies each hit's snake_case fields onto an EtlWorkflowRunLogDetail. The
 * client is created on first use and kept in a static field shared by all instances.
 */
package com.weltedex.etl.provider;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogDetailProvider;
import com.weltedex.entity.etl.EtlWorkflowRunLogDetail;
import com.weltedex.etl.mapper.EtlWorkflowRunLogDetailMapper;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.joda.time.format.StrictISODateTimeFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EtlWorkflowRunLogDetailProviderImpl extends
		DubboBaseInterfaceImpl<EtlWorkflowRunLogDetail> implements
		IEtlWorkflowRunLogDetailProvider {

	/**
	 * Shared static helper that builds the index client and turns ESQueryBuilder lists into a bool
	 * query.
	 */
	private static ElasticUtil elasticUtil = new ElasticUtil();
    /**
     * Stays null until the first index-mode query. It is then created once under the class lock
     * and reused by every instance.
     */
    private static CloudIndexClient cloudIndexClient = null;

	@Autowired
	@Qualifier("etlWorkflowRunLogDetailMapper")
	private EtlWorkflowRunLogDetailMapper etlWorkflowRunLogDetailMapper;

	@Override
	public BaseInterfaceMapper<EtlWorkflowRunLogDetail> getBaseInterfaceMapper() {
		return etlWorkflowRunLogDetailMapper;
	}

	@Override
	public List<EtlWorkflowRunLogDetail> findByMap(Map<String, Object> map)
			throws DubboProviderException {
		List<EtlWorkflowRunLogDetail> list = Lists.newArrayList();
        // Only the exact value "index" selects the search path; any other value goes to the
        // relational mapper.
        String dbType = ConfigHelper.getValue("db.type");

        List<Map<String, Object>> resultSetList = null;//查询结果 ES
        BoolQueryBuilder boolQueryBuilder = null;
        Map<String, String> dsmap = ElasticUtil.getProperties();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            if (dbType.equals("index")) {

                // Locking on the class means concurrent first calls create only one client, and
                // later calls find it set and skip creation.
                synchronized (EtlWorkflowRunLogDetailProviderImpl.class) {
                    if (cloudIndexClient == null) {
                        cloudIndexClient = elasticUtil.getICloudIndexClient(dsmap);
                    }
                }
                List<ESQueryBuilder> queryBuilderList = new ArrayList<ESQueryBuilder>();
                ESQueryBuilder esQueryBuilder = new ESQueryBuilder();

                esQueryBuilder.setFieldName("workflow_run_code");
                esQueryBuilder.setFieldType(Types.VARCHAR);
                esQueryBuilder.setCondition("term");
                // The map must contain workflowRunCode. A missing key makes toString throw, which
                // the catch below rethrows as DubboProviderException.
                esQueryBuilder.setValue(map.get("workflowRunCode").toString());
                queryBuilderList.add(esQueryBuilder);

                boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList);

                //排序
                SortBuilder sortBuilder = new FieldSortBuilder("run_time_sequence");
                // Ascending order returns the log lines in run_time_sequence order.
                sortBuilder.order(SortOrder.ASC);
                // The index name comes from the es_index property, and the type name is fixed.
                resultSetList = cloudIndexClient.searchByQuery(dsmap.get("es_index"), "etl_workflow_run_log_detail", boolQueryBuilder, new SortBuilder[]{sortBuilder});
                // A null result yields an empty list rather than null.
                if(resultSetList != null){
                	for (Map<String,Object> mapObj : resultSetList) {
						EtlWorkflowRunLogDetail etlWorkflowRunLogDetail = new EtlWorkflowRunLogDetail();
            			etlWorkflowRunLogDetail.setId(mapObj.get("id").toString());
            			// workflow_log_id, workflow_id and update_date may be absent and become
            			// null. id, log_content, workflow_code, workflow_run_code,
            			// run_time_sequence and create_date must be present, or the whole call
            			// fails.
            			etlWorkflowRunLogDetail.setWorkflowLogId(mapObj.get("workflow_log_id") == null  ?  null  : mapObj.get("workflow_log_id").toString());
            			etlWorkflowRunLogDetail.setLogContent(mapObj.get("log_content").toString());
            			etlWorkflowRunLogDetail.setWorkflowId(mapObj.get("workflow_id") == null  ?  null  : mapObj.get("workflow_id").toString());
            			// create_date is parsed as an ISO date with optional time and converted
            			// through its epoch milliseconds. A missing value becomes the text "null",
            			// which fails to parse.
            			etlWorkflowRunLogDetail.setCreateDate(new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("create_date"))).getMillis()));
            			etlWorkflowRunLogDetail.setUpdateDate(mapObj.get("update_date") == null  ?  null  : new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("update_date"))).getMillis()));
            			etlWorkflowRunLogDetail.setWorkflowCode(mapObj.get("workflow_code").toString());
            			etlWorkflowRunLogDetail.setWorkflowRunCode(mapObj.get("workflow_run_code").toString());
            			// Going through toString lets the sequence arrive as either a number or a
            			// numeric string.
            			etlWorkflowRunLogDetail.setRunTimeSequence(Long.valueOf(mapObj.get("run_time_sequence").toString()));
            			list.add(etlWorkflowRunLogDetail);
                	}
                }
                return list;
            } else {
            	// The relational path receives the same filter map unchanged.
            	list = this.getBaseInterfaceMapper().findByMap(map);
                return list;
            }
        } catch (Exception e) {
            // Failures from either path are logged and then rethrown as DubboProviderException.
            log.error("DubboBaseInterfaceImpl findByMap", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
	}
}
