/*
 * Stores and pages the top-level run records of workflows. save acts as an upsert keyed by
 * workflowRunCode: an existing row only gets its end time and status refreshed, otherwise a new
 * row with a generated id and create date is inserted. findByPage reads from the search index or
 * the database depending on "db.type". In index mode it adds only the filters the caller filled
 * in, fetches every matching hit sorted by start_time descending, and cuts the requested page out
 * in memory. Database mode counts first and then pages through the mapper. The index client is a
 * static field created lazily under a class lock.
 */
package com.weltedex.dg.provider;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dg.mapper.DgWorkflowRunLogMapper;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowRunLogProvider;
import com.weltedex.entity.dg.DgWorkflowRunLog;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.joda.time.format.StrictISODateTimeFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgWorkflowRunLogProviderImpl extends DubboBaseInterfaceImpl<DgWorkflowRunLog> implements IDgWorkflowRunLogProvider {
	private static ElasticUtil elasticUtil=new ElasticUtil();
	private static CloudIndexClient cloudIndexClient = null;
    @Autowired
    @Qualifier("dgWorkflowRunLogMapper")
    private DgWorkflowRunLogMapper dgWorkflowRunLogMapper;

    @Autowired
    @Qualifier("dgWorkflowManagerMapper")
    private DgWorkflowManagerMapper dgWorkflowManagerMapper;
    /**
     * 用于获取dubbo实例对应的数据库mapper
     */
    public BaseInterfaceMapper<DgWorkflowRunLog> getBaseInterfaceMapper() {
        return dgWorkflowRunLogMapper;
    }

    @Override
    public String save(DgWorkflowRunLog entity) throws DubboProviderException {
        // The id is generated before the lookup, so it is wasted when an existing row is updated
        // or the entity already carries an id.
        String id = IDGenerator.getID();
        try {
        	Map whereMap = new HashMap();
        	whereMap.put("workflowRunCode", entity.getWorkflowRunCode());
        	// Only workflowRunCode is used as the filter; if several rows share that code, just
        	// the first one returned is updated.
        	List<DgWorkflowRunLog> workflowRunLogList = dgWorkflowRunLogMapper.findByMap(whereMap);
        	if (workflowRunLogList != null && workflowRunLogList.size() > 0) {
        		DgWorkflowRunLog workflowRunLog = workflowRunLogList.get(0);
        		// On this path only endTime and status come from the entity; its other fields,
        		// including its id, are ignored and the stored row's id is returned.
        		workflowRunLog.setEndTime(entity.getEndTime());
        		workflowRunLog.setStatus(entity.getStatus());
        		dgWorkflowRunLogMapper.update(workflowRunLog);
        		return workflowRunLog.getId();
        	}
            // A blank id or the text "0" counts as unset and is replaced by the generated id.
            if (StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
                entity.setId(id);
            }
            // The create date is always overwritten with the current time on insert.
            entity.setCreateDate(new Date());
            dgWorkflowRunLogMapper.save(entity);
            // The id the row was stored under is returned.
            return entity.getId();
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * page must be non-null; the same object is filled with total and rows and returned.
     */
    public Page findByPage(Page page, Map<String, Object> map)  throws DubboProviderException{
		Page pageLoad = page;
		List<DgWorkflowRunLog> list = Lists.newArrayList();
		String dbType = ConfigHelper.getValue("db.type");//index表示索引；db表示数据库查询
		List<Map<String, Object>> resultSetList = null;
		BoolQueryBuilder boolQueryBuilder = null;
		Map<String, String> dsmap = ElasticUtil.getProperties();
		try {
			if (dbType.equals("index")) {
				synchronized (DgWorkflowRunLogProviderImpl.class) {
					if (cloudIndexClient == null) {
						cloudIndexClient = elasticUtil.getICloudIndexClient(dsmap);
					}
				}
				List<ESQueryBuilder> queryBuilderList = new ArrayList<ESQueryBuilder>();
				ESQueryBuilder esQueryBuilder = null;
				// Each filter is added only when its key is present and is not the empty string;
				// non-string values are turned into text.
				if (map.get("workflowCode") != null && !"".equals(map.get("workflowCode"))) {
					esQueryBuilder = new ESQueryBuilder();
					esQueryBuilder.setFieldName("workflow_code");
					esQueryBuilder.setFieldType(Types.VARCHAR);
					esQueryBuilder.setCondition("term");
					esQueryBuilder.setValue(map.get("workflowCode").toString());
					queryBuilderList.add(esQueryBuilder);
				}

				if (map.get("workflowName") != null && !"".equals(map.get("workflowName"))) {// 模糊查询--包含
					esQueryBuilder = new ESQueryBuilder();
					esQueryBuilder.setFieldName("workflow_name");
					esQueryBuilder.setFieldType(Types.VARCHAR);
					esQueryBuilder.setCondition("wildcard");
					esQueryBuilder.setValue(map.get("workflowName").toString());
					queryBuilderList.add(esQueryBuilder);
				}
				if (map.get("status") != null && !"".equals(map.get("status"))) {
					esQueryBuilder = new ESQueryBuilder();
					esQueryBuilder.setFieldName("status");
					esQueryBuilder.setFieldType(Types.VARCHAR);
					esQueryBuilder.setCondition("term");
					esQueryBuilder.setValue(map.get("status").toString());
					queryBuilderList.add(esQueryBuilder);
				}

				boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList);
				//默认按start_time从大到小
				SortBuilder sortBuilder = new FieldSortBuilder("start_time");
				SortOrder sortOrder = SortOrder.DESC;//排序
				sortBuilder.order(sortOrder);

				// With no filters a null query is passed instead of the empty boolean query, so
				// every run record in the type is fetched.
				if (queryBuilderList.size() == 0) {
					resultSetList = cloudIndexClient.searchByQuery(dsmap.get("es_index"), "dg_workflow_run_log", null,sortBuilder);
				} else {
					resultSetList = cloudIndexClient.searchByQuery(dsmap.get("es_index"), "dg_workflow_run_log", boolQueryBuilder, sortBuilder);
				}
				if (resultSetList != null && resultSetList.size() > 0) {
					// The page is cut from the full hit list. With pageNum 3, pageSize 10 and 25
					// hits: i = 20, j = min(30, 25) = 25, so hits 20 to 24 are returned. pageNum 0
					// clamps i to 0 and gives j = 0, so the page is empty. pageNum 4 gives i = 30
					// and j = 25, so the loop does not run.
					int i = ((page.getPageNum() - 1) * page.getPageSize()) < 0 ? 0 : (page.getPageNum() - 1) * page.getPageSize();
					int j = ((page.getPageNum() * page.getPageSize()) > resultSetList.size()) ? resultSetList.size(): (page.getPageNum() * page.getPageSize());
					for (int k = i; k < j; k++) {
						Map<String, Object> mapObj = resultSetList.get(k);
						DgWorkflowRunLog dgWorkflowRunLog = new DgWorkflowRunLog();

						dgWorkflowRunLog.setId(mapObj.get("id").toString());
						dgWorkflowRunLog.setWorkflowId(mapObj.get("workflow_id")==null?null: mapObj.get("workflow_id").toString());
						dgWorkflowRunLog.setWorkflowCode(mapObj.get("workflow_code").toString());
						dgWorkflowRunLog.setWorkflowRunCode(mapObj.get("workflow_run_code").toString());
						dgWorkflowRunLog.setStatus(mapObj.get("status").toString());
						// start_time, create_date, id, workflow_code, workflow_run_code and status
						// must be present in each hit. workflow_id, workflow_name, end_time (a run
						// still going) and update_date may be absent.
						dgWorkflowRunLog.setStartTime(new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("start_time"))).getMillis()));
						dgWorkflowRunLog.setEndTime(mapObj.get("end_time")==null?null:new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("end_time"))).getMillis()));
						dgWorkflowRunLog.setWorkflowName(mapObj.get("workflow_name")==null?null:mapObj.get("workflow_name") .toString());
						dgWorkflowRunLog.setCreateDate(new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("create_date"))).getMillis()));
						dgWorkflowRunLog.setUpdateDate(mapObj.get("update_date")==null?null:new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("update_date"))).getMillis()));
						list.add(dgWorkflowRunLog);
					}
				}
				// The total is the number of hits fetched, not the number of rows on this page.
				pageLoad.setTotal(resultSetList == null ? 0 : resultSetList.size());
				pageLoad.setRows(list);
			} else {
				// The count runs before startRowNum and pageSize are added, so it sees only the
				// caller's filters. The caller's map is changed by these puts.
				pageLoad.setTotal(getBaseInterfaceMapper().getCount(map));
				map.put("startRowNum", page.getStartRowNum());
				map.put("pageSize", page.getPageSize());
				pageLoad.setRows(getBaseInterfaceMapper().findByPage(map));
			}
			return pageLoad;
		} catch (Exception e) {
			log.error("DubboBaseInterfaceImpl findByPage ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	
    }
}
