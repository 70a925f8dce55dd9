/*
 * Records ETL workflow run logs and pages through them as a remote provider built on the
 * mapper-backed base class. save keys each run on its workflowRunCode, so a later call for the
 * same run updates the stored row instead of inserting another. findByPage reads the db.type
 * setting on every call. For "index" it queries a search index through a lazily created client
 * shared by all instances, sorts and slices the hits in memory, and maps each hit back to an
 * entity. For any other value it leaves counting and paging to the relational mapper.
 */
package com.weltedex.etl.provider;

import com.google.common.collect.Lists;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowRunLogProvider;
import com.weltedex.entity.etl.EtlWorkflowRunLog;
import com.weltedex.etl.mapper.EtlWorkflowManagerMapper;
import com.weltedex.etl.mapper.EtlWorkflowRunLogMapper;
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

public class EtlWorkflowRunLogProviderImpl extends DubboBaseInterfaceImpl<EtlWorkflowRunLog> implements  IEtlWorkflowRunLogProvider{
    /**
     * Shared by all instances; it builds the index client and merges the collected ESQueryBuilder
     * conditions into one BoolQueryBuilder.
     */
    private static ElasticUtil elasticUtil = new ElasticUtil();
    /**
     * Created on the first index-mode page query and reused afterwards; findByPage guards its
     * creation with the class lock.
     */
    private static CloudIndexClient cloudIndexClient = null;
    @Autowired
    @Qualifier("etlWorkflowRunLogMapper")
    private EtlWorkflowRunLogMapper etlWorkflowRunLogMapper ;

    @Autowired
    @Qualifier("etlWorkflowManagerMapper")
    private EtlWorkflowManagerMapper etlWorkflowManagerMapper ;
    /**
     * Supplies the run-log mapper to the base class's inherited operations; the relational branch
     * of findByPage also reaches the mapper through here.
     */
    @Override
    public BaseInterfaceMapper<EtlWorkflowRunLog> getBaseInterfaceMapper() {
        return etlWorkflowRunLogMapper;
    }

	/**
	 * Upserts by workflowRunCode. If rows with that code exist, only the first is changed: it
	 * takes the incoming endTime and status, all other incoming fields are ignored, and that
	 * stored row's id is returned. Otherwise the entity is inserted with a new createDate and
	 * returns its own id. Any failure is rethrown as DubboProviderException.
	 */
	@Override
	public String save(EtlWorkflowRunLog entity) throws DubboProviderException  {
		String id=IDGenerator.getID();
		try {
			 // 先根据workflowRunCode是否已经存在,如果存在修改log状态,否则新增日志记录
			Map whereMap = new HashMap();
    	    whereMap.put("workflowRunCode", entity.getWorkflowRunCode());
    	    List<EtlWorkflowRunLog> etlWorkflowRunLogList = etlWorkflowRunLogMapper.findByMap(whereMap);
    	    if(etlWorkflowRunLogList!=null && etlWorkflowRunLogList.size()>0) {
    	    	EtlWorkflowRunLog workflowRunLog = etlWorkflowRunLogList.get(0);
    	    	workflowRunLog.setEndTime(entity.getEndTime());
    	    	workflowRunLog.setStatus(entity.getStatus());
    	    	etlWorkflowRunLogMapper.update(workflowRunLog);
    	    	
    	    	return workflowRunLog.getId();
    	    } else {
    	    	// A "0" id counts as missing, so callers may send either a blank id or "0" to get
    	    	// a generated one.
    	    	if(StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
    				entity.setId(id);    			
    			}
    			entity.setCreateDate(new Date());
    			etlWorkflowRunLogMapper.save(entity);
    			return entity.getId();
    	    }
		} catch (Exception e) {
			throw new  DubboProviderException(e.getMessage(),e);
		}
	}
	/** 分页查询执行日志 **/
	@Override
	public Page findByPage(Page page,  Map<String, Object> map) throws DubboProviderException {
		Page pageLoad = page;
        List list = Lists.newArrayList();
        // Compared with equals on each call, so "index" must match exactly, including case, to
        // select the index branch.
        String dbType = ConfigHelper.getValue("db.type");
        //页面查询 排序(默认按 执行开始时间  start_time  倒序 )
        List<Map<String, Object>> resultSetList = null;
        BoolQueryBuilder boolQueryBuilder = null;
        Map<String, String> dsmap = ElasticUtil.getProperties();
        try {
            if (dbType.equals("index")) {
            // The null check sits inside the class lock, so concurrent first calls create only one
            // client.
            synchronized (EtlWorkflowRunLogProviderImpl.class) {
            if(cloudIndexClient == null) {
            	cloudIndexClient = elasticUtil.getICloudIndexClient(dsmap);
            	}
            }
                List<ESQueryBuilder> queryBuilderList = new ArrayList<ESQueryBuilder>();
                int i = 0;
                // 设置条件
                if (map.get("workflowCode") != null && !"".equals(map.get("workflowCode"))) {
                    ESQueryBuilder esQueryBuilder = new ESQueryBuilder();
                    esQueryBuilder.setFieldName("workflow_code");
                    esQueryBuilder.setFieldType(Types.VARCHAR);
                    esQueryBuilder.setCondition("term");
                    esQueryBuilder.setValue(map.get("workflowCode").toString());
                    queryBuilderList.add(esQueryBuilder);
                }
                if (map.get("workflowName") != null && !"".equals(map.get("workflowName"))) {
                    ESQueryBuilder esQueryBuilder = new ESQueryBuilder();
                    esQueryBuilder.setFieldName("workflow_name");
                    esQueryBuilder.setFieldType(Types.VARCHAR);
                    esQueryBuilder.setCondition("wildcard");
                    esQueryBuilder.setValue(map.get("workflowName").toString());
                    queryBuilderList.add(esQueryBuilder);
                }
                if (map.get("status") != null && !"".equals(map.get("status"))) {
                    ESQueryBuilder esQueryBuilder = new ESQueryBuilder();
                    esQueryBuilder.setFieldName("status");
                    esQueryBuilder.setFieldType(Types.VARCHAR);
                    esQueryBuilder.setCondition("term");
                    esQueryBuilder.setValue(map.get("status").toString());
                    queryBuilderList.add(esQueryBuilder);
                }
                //创建查询的条件保存到BoolQueryBuilder中
                boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList);
                SortBuilder sortBuilder = new FieldSortBuilder("start_time");
                SortOrder sortOrder = SortOrder.DESC;
                sortBuilder.order(sortOrder);
                // With no conditions a null query is passed, so every entry of the index type is
                // returned.
                if(queryBuilderList.size() == 0) {
                	resultSetList = cloudIndexClient.searchByQuery(dsmap.get("es_index"),"etl_workflow_run_log",null,new SortBuilder[]{sortBuilder});
                }else {
                	resultSetList = cloudIndexClient.searchByQuery(dsmap.get("es_index"),"etl_workflow_run_log",boolQueryBuilder,new SortBuilder[]{sortBuilder});
                }
                // The search returns all matches, and the page is cut out here: i is the first
                // index and j is one past the last, capped at the hit count. With pageNum 2,
                // pageSize 10 and 25 hits, i is 10 and j is 20; with 15 hits j is 15. pageNum 0
                // clamps i to 0 and gives j 0, an empty page. A page past the end has i at or
                // above j and yields no rows.
                if (resultSetList != null && resultSetList.size() > 0) {
                	i = (page.getPageNum() - 1) * page.getPageSize()<0 ? 0  : (page.getPageNum() - 1) * page.getPageSize(); //取第一位
                	int j = page.getPageNum() * page.getPageSize()>resultSetList.size() ? resultSetList.size() : page.getPageNum() * page.getPageSize() ; //取第二位
                	// 取数据
                	for (int k = i; k < j; k++) {
                		Map<String, Object> mapObj = resultSetList.get(k);
                		EtlWorkflowRunLog etlWorkflowRunLog = new EtlWorkflowRunLog();
                        // id, workflow_code, workflow_run_code and status are read with toString,
                        // so each hit must contain them; workflow_id may be missing.
                        etlWorkflowRunLog.setId(mapObj.get("id").toString());
                        etlWorkflowRunLog.setWorkflowId(mapObj.get("workflow_id") == null ? null : mapObj.get("workflow_id").toString());
                        etlWorkflowRunLog.setWorkflowCode(mapObj.get("workflow_code").toString());
                        etlWorkflowRunLog.setWorkflowRunCode(mapObj.get("workflow_run_code").toString());
                        etlWorkflowRunLog.setStatus(mapObj.get("status").toString());
                        // String.valueOf turns a missing start_time or create_date into
                        // "null", which fails the strict ISO parse. Only workflow_id,
                        // workflow_name, end_time and update_date may be absent.
                        etlWorkflowRunLog.setStartTime(new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("start_time"))).getMillis()));
                        // Each date is turned into text, parsed with the strict ISO
                        // date-optional-time parser, and converted to java.util.Date through its
                        // epoch milliseconds.
                        etlWorkflowRunLog.setEndTime(mapObj.get("end_time") == null ? null : new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("end_time"))).getMillis()));
                        etlWorkflowRunLog.setWorkflowName(mapObj.get("workflow_name") == null ? null : mapObj.get("workflow_name").toString());
                        etlWorkflowRunLog.setCreateDate(new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("create_date"))).getMillis()));
                        etlWorkflowRunLog.setUpdateDate(mapObj.get("update_date") == null ? null : new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("update_date"))).getMillis()));
                        list.add(etlWorkflowRunLog);
                    }
                }
                // Total is the count of all matching hits, not the size of this page.
                pageLoad.setTotal(resultSetList == null ? 0 : resultSetList.size());
                pageLoad.setRows(list);
            } else {
                // Relational mode counts using the filters alone, then adds the paging keys to the
                // caller's map, which comes back modified.
                pageLoad.setTotal(getBaseInterfaceMapper().getCount(map));
                map.put("startRowNum", page.getStartRowNum());
                map.put("pageSize", page.getPageSize());
                pageLoad.setRows(getBaseInterfaceMapper().findByPage(map));
            }
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return pageLoad;
    }
}
