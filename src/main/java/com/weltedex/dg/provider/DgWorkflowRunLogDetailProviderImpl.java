/*
 * Reads the detail log entries of one workflow run, from a search index or from the database
 * depending on the "db.type" setting. In index mode a class-wide CloudIndexClient is built on
 * first use under a class lock and reused afterwards. A single term filter on workflow_run_code is
 * sent with an ascending sort on run_time_sequence, and each hit map is copied field by field into
 * a DgWorkflowRunLogDetail. Any other setting hands the whole call to the mapper from
 * getBaseInterfaceMapper. Every failure is logged and rethrown as DubboProviderException.
 */
package com.weltedex.dg.provider;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dg.mapper.DgWorkflowRunLogDetailMapper;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogDetailProvider;
import com.weltedex.entity.dg.DgWorkflowRunLogDetail;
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

public class DgWorkflowRunLogDetailProviderImpl extends DubboBaseInterfaceImpl<DgWorkflowRunLogDetail> implements IDgWorkflowRunLogDetailProvider {
	private static ElasticUtil elasticUtil=new ElasticUtil();
	/**
	 * Static and shared by all instances of this class; it stays null until the first index-mode
	 * call creates it.
	 */
	private static CloudIndexClient cloudIndexClient = null;
    @Autowired
    @Qualifier("dgWorkflowRunLogDetailMapper")
    private DgWorkflowRunLogDetailMapper dgWorkflowRunLogDetailMapper;
    
    /**
     * 用于获取dubbo实例对应的数据库mapper
     */
    public BaseInterfaceMapper<DgWorkflowRunLogDetail> getBaseInterfaceMapper() {
        return dgWorkflowRunLogDetailMapper;
    }
    @Override
    public List<DgWorkflowRunLogDetail> findByMap(Map<String, Object> map) throws DubboProviderException {
    	List<DgWorkflowRunLogDetail> list = Lists.newArrayList();
		// Only the exact value "index" selects the search index; any other value goes to the
		// database mapper.
		String dbType = ConfigHelper.getValue("db.type");//index表示索引；db表示数据库查询
		List<Map<String, Object>> resultSetList = null;
		BoolQueryBuilder boolQueryBuilder = null;
		// Read on every call, even in database mode; it supplies the client settings and the
		// "es_index" index name.
		Map<String, String> dsmap = ElasticUtil.getProperties();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if (dbType.equals("index")) {
				// The null check runs inside the class lock, so two first calls racing here still
				// build just one client.
				synchronized (DgWorkflowRunLogDetailProviderImpl.class) {
					if (cloudIndexClient == null) {
						cloudIndexClient = elasticUtil.getICloudIndexClient(dsmap);
					}
				}
				List<ESQueryBuilder> queryBuilderList = new ArrayList<ESQueryBuilder>();
				ESQueryBuilder esQueryBuilder = new ESQueryBuilder();
				esQueryBuilder.setFieldName("workflow_run_code");
				esQueryBuilder.setFieldType(Types.VARCHAR);
				esQueryBuilder.setCondition("term");
				// The caller's map must hold workflowRunCode; without it toString throws, and the
				// catch below turns that into a DubboProviderException.
				esQueryBuilder.setValue(map.get("workflowRunCode") .toString());
				queryBuilderList.add(esQueryBuilder);
				boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList);
				SortBuilder sortBuilder = new FieldSortBuilder("run_time_sequence");
				sortBuilder.order(SortOrder.ASC);// 从小到大
				resultSetList = cloudIndexClient.searchByQuery(dsmap.get("es_index"), "dg_workflow_run_log_detail",boolQueryBuilder, sortBuilder);
				if (resultSetList != null) {
					for (Map<String, Object> mapObj : resultSetList) {
						DgWorkflowRunLogDetail dgWorkflowRunLogDetail = new DgWorkflowRunLogDetail();
						// id, log_content, create_date, workflow_code, workflow_run_code and
						// run_time_sequence must be present in every hit or toString throws.
						// workflow_log_id, workflow_id and update_date may be absent and become
						// null.
						dgWorkflowRunLogDetail.setId(mapObj.get("id").toString());
						dgWorkflowRunLogDetail.setWorkflowLogId(mapObj.get("workflow_log_id")==null?null: mapObj.get("workflow_log_id").toString());
						dgWorkflowRunLogDetail.setLogContent(mapObj.get("log_content").toString());
						dgWorkflowRunLogDetail.setWorkflowId(mapObj.get("workflow_id")==null?null:mapObj.get("workflow_id") .toString());
						// Timestamps must be ISO-8601 strings with an optional time part; the
						// parsed millis become a java.util.Date. A missing create_date turns into
						// the text "null", which fails to parse.
						dgWorkflowRunLogDetail.setCreateDate(new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("create_date"))).getMillis()));
						dgWorkflowRunLogDetail.setUpdateDate(mapObj.get("update_date")==null?null:new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("update_date"))).getMillis()));
						dgWorkflowRunLogDetail.setWorkflowCode(mapObj.get("workflow_code").toString());
						dgWorkflowRunLogDetail.setWorkflowRunCode(mapObj.get("workflow_run_code").toString());
						// Going through toString accepts the sequence whether the index returns it
						// as a number or as text.
						dgWorkflowRunLogDetail.setRunTimeSequence(Long.valueOf(mapObj.get("run_time_sequence").toString()));
						list.add(dgWorkflowRunLogDetail);
					}
				}
			} else {
				// The caller's map goes to the mapper unchanged, so database mode may use filters
				// beyond workflowRunCode.
				list = getBaseInterfaceMapper().findByMap(map);
			}
			return list;
		}catch(Exception e){
			log.error("DubboBaseInterfaceImpl findByMap", e);
            throw new DubboProviderException(e.getMessage(), e);
		}		
    }
}
