/*
 * Stores and pages plugin run log records. save performs an upsert keyed on the plugin run code
 * through the mapper. findByPage reads either from the relational mapper or, when the db.type
 * setting is "index", from a search index through a lazily created client shared by every
 * instance. In index mode each hit map is converted field by field into a DgPluginRunLog, and the
 * page total comes from a second, unpaged search with the same query.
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
import com.weltedex.dg.mapper.DgPluginRunLogMapper;
import com.weltedex.dubbo.interprovider.dg.IDgPluginRunLogProvider;
import com.weltedex.entity.dg.DgPluginRunLog;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.sql.Types;
import java.text.SimpleDateFormat;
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

/**
 * getBaseInterfaceMapper hands the inherited base class the run log mapper, and findByPage also
 * uses it for the database path.
 */
public class DgPluginRunLogProviderImpl extends DubboBaseInterfaceImpl<DgPluginRunLog> implements
		IDgPluginRunLogProvider {
	/**
	 * Static helper used to build the index client and to turn the ESQueryBuilder list into a bool
	 * query.
	 */
	private static ElasticUtil elasticUtil = new ElasticUtil();
	/**
	 * Created at most once, on the first index-mode findByPage call; volatile so the
	 * double-checked locking below publishes the fully built client to other threads.
	 */
	private static volatile CloudIndexClient cloudIndexClient = null ;
	@Autowired
	@Qualifier("dgPluginRunLogMapper")
	private DgPluginRunLogMapper dgPluginRunLogMapper;

	@Override
	public BaseInterfaceMapper<DgPluginRunLog> getBaseInterfaceMapper() {
		return dgPluginRunLogMapper;
	}

	@Override
	public String save(DgPluginRunLog entity) throws DubboProviderException {
		// An ID is generated on every call but only used when an insert needs one.
		String id = IDGenerator.getID();
		try {
			// 先按插件运行编码查询，存在则修改，否则新增
			DgPluginRunLog pluginRunLog = null;
			// With a blank run code no lookup happens and the entity is always inserted; if
			// several rows share the code, the first one returned is the one updated.
			if (StringUtils.isNotBlank(entity.getPluginRunCode())) {
				Map<String, Object> whereMap = new HashMap<String, Object>();
				whereMap.put("pluginRunCode", entity.getPluginRunCode());
				List<DgPluginRunLog> found = dgPluginRunLogMapper.findByMap(whereMap);
				pluginRunLog = found.isEmpty() ? null : found.get(0);
			}
			if (pluginRunLog != null) {
				// The existing row's id replaces whatever id the caller sent, so the update
				// targets that row, and createDate is not set on this path.
				entity.setId(pluginRunLog.getId());
				this.dgPluginRunLogMapper.update(entity) ;
				return pluginRunLog.getId();
			}else {
				// A caller-supplied id is kept unless it is blank or "0", in which case the
				// freshly generated ID is used.
				if(StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")){
					entity.setId(id);
				}
				entity.setCreateDate(new Date()) ;
				this.dgPluginRunLogMapper.save(entity) ;
				return entity.getId() ;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}
	
	/**
	 * 分页查询对象数据
	 * db.type为index时从es库中根据map中的workflowRunCode查询对象，否则查询数据库
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Page findByPage(Page page, Map<String, Object> map)
			throws DubboProviderException {
		// The caller's Page object is filled in and returned, not copied.
		Page pageLoad = page ;
		List list = Lists.newArrayList() ;
		String dbType = ConfigHelper.getValue("db.type");
		List<Map<String, Object>> resultSetList = null;
		List<Map<String, Object>> allResultList = null;
		BoolQueryBuilder boolQueryBuilder = null;
		// Index connection settings; "es_index" names the index searched below.
		Map<String,String> dsmap = ElasticUtil.getProperties() ;
		SimpleDateFormat df = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// If db.type is not configured this throws NullPointerException, which the catch below
			// wraps.
			if (dbType.equals("index")) {
				//判断es库对象是否为空，如果为空则加载
				if(cloudIndexClient == null){
					// The second null check inside the lock stops two threads that both saw null
					// from building two clients.
					synchronized (DgPluginRunLogProviderImpl.class) {
						if(cloudIndexClient == null){
							cloudIndexClient = elasticUtil.getICloudIndexClient(dsmap) ;
						}
					}
				}
				List<ESQueryBuilder> queryBuilderList = new ArrayList<ESQueryBuilder>() ;
				ESQueryBuilder esQueryBuilder = new ESQueryBuilder() ;
				esQueryBuilder.setFieldName("workflow_run_code");
				esQueryBuilder.setFieldType(Types.VARCHAR);
				esQueryBuilder.setCondition("term");
				// Index mode requires workflowRunCode in the map; other map entries are not used
				// on this path.
				esQueryBuilder.setValue(map.get("workflowRunCode").toString());
				queryBuilderList.add(esQueryBuilder);
				SortBuilder sortBuilder = new FieldSortBuilder("run_start_time");
				SortOrder sortOrder = SortOrder.ASC;
				sortBuilder.order(sortOrder);
				boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList); 
				// Same query without paging or sort; only its size is used, as the total row
				// count.
				allResultList = cloudIndexClient.searchByQuery(
						dsmap.get("es_index"),
						"dg_plugin_run_log", boolQueryBuilder, null) ;
				// A negative start row is clamped to 0, e.g. -10 becomes 0 with the page size
				// unchanged; rows come back sorted by run_start_time ascending.
				resultSetList = cloudIndexClient.searchByQuery(
						dsmap.get("es_index"),
						"dg_plugin_run_log", boolQueryBuilder,
						page.getStartRowNum() < 0 ? 0 : page.getStartRowNum(), page.getPageSize(), sortBuilder);
				if (resultSetList != null) {
					for (Map MAP : resultSetList) {
						DgPluginRunLog dgPluginRunLog = new DgPluginRunLog() ;
						// id is read without a null check, so every hit must carry it; the other
						// text fields fall back to null and the counters to 0.
						dgPluginRunLog.setId(MAP.get("id").toString()) ;
						dgPluginRunLog.setWorkflowId(MAP.get("workflow_id") == null ? null : MAP.get("workflow_id").toString()) ;
						dgPluginRunLog.setPluginCode(MAP.get("plugin_code") == null ? null :  MAP.get("plugin_code").toString()) ;
						// Index timestamps are parsed as ISO-8601 dates with optional time and
						// converted through epoch milliseconds.
						dgPluginRunLog.setRunStartTime((MAP.get("run_start_time") == null ? null : new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(MAP.get("run_start_time"))).getMillis())));
						dgPluginRunLog.setRunEndTime((MAP.get("run_end_time") == null ? null : new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(MAP.get("run_end_time"))).getMillis()))) ;
						dgPluginRunLog.setStepName(MAP.get("step_name") == null ?  null : MAP.get("step_name").toString()) ;
						dgPluginRunLog.setReadNum(MAP.get("read_num") == null ? 0 : Integer.valueOf(MAP.get("read_num").toString())) ;
						dgPluginRunLog.setWriteNum(MAP.get("write_num") == null ? 0 : Integer.valueOf(MAP.get("write_num").toString())) ;
						dgPluginRunLog.setInputNum(MAP.get("input_num") == null ? 0 : Integer.valueOf(MAP.get("input_num").toString())) ;
						dgPluginRunLog.setOutputNum(MAP.get("output_num") == null ? 0 : Integer.valueOf(MAP.get("output_num").toString())) ;
						dgPluginRunLog.setRejectNum(MAP.get("reject_num") == null ? 0 : Integer.valueOf(MAP.get("reject_num").toString())) ;
						dgPluginRunLog.setErrorNum(MAP.get("error_num") == null ? 0 : Integer.valueOf(MAP.get("error_num").toString())) ;
						dgPluginRunLog.setStatus(MAP.get("status") == null ? null : MAP.get("status").toString()) ;
						// Unlike the counters, a missing taking stays null rather than 0.
						dgPluginRunLog.setTaking(MAP.get("taking") == null ? null : Float.valueOf(MAP.get("taking").toString())) ;
						dgPluginRunLog.setPluginRunCode(MAP.get("plugin_run_code") == null ? null : MAP.get("plugin_run_code").toString()) ;
						dgPluginRunLog.setWorkflowCode(MAP.get("workflow_code") == null ? null : MAP.get("workflow_code").toString()) ;
						dgPluginRunLog.setWorkflowRunCode(MAP.get("workflow_run_code") == null ? null : MAP.get("workflow_run_code").toString()) ;
						dgPluginRunLog.setCreateDate((MAP.get("create_date") == null ? null : new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(MAP.get("create_date"))).getMillis())));
						dgPluginRunLog.setUpdateDate((MAP.get("update_date") == null ? null : new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(MAP.get("update_date"))).getMillis())));		
						list.add(dgPluginRunLog);
					}
				}
				pageLoad.setTotal(allResultList.size()) ;//总条数
				pageLoad.setRows(list); //返回查询的记录;
			} else {
				// Database mode uses the whole map as the filter, counting first and then adding
				// startRowNum and pageSize to the caller's map for the page query.
				pageLoad.setTotal(this.getBaseInterfaceMapper().getCount(map));
				map.put("startRowNum", page.getStartRowNum());
				map.put("pageSize", page.getPageSize());
				pageLoad.setRows(this.getBaseInterfaceMapper().findByPage(map));
			}
			return pageLoad;
		} catch (Exception e) {
			log.error("DubboBaseInterfaceImpl findByPage ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	}
}
