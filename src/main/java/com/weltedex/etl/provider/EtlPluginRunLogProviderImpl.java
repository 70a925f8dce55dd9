/*
 * Records and lists plugin run logs. save keeps one row per plugin run code: it updates the row
 * already stored under that code, or otherwise inserts a new row with a generated id. findByPage
 * reads from a search index or from the database depending on the db.type configuration value. For
 * "index", it lazily creates a shared CloudIndexClient, runs a term query on workflow_run_code,
 * and maps each hit's snake_case fields onto EtlPluginRunLog. For any other value, it uses the
 * mapper's count and page queries. The static elasticUtil and client are shared by all instances.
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
import com.weltedex.dubbo.interprovider.etl.IEtlPluginRunLogProvider;
import com.weltedex.entity.etl.EtlPluginRunLog;
import com.weltedex.etl.mapper.EtlPluginRunLogMapper;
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

/**
 * 插件实例历史服务API类
 */
public class EtlPluginRunLogProviderImpl extends DubboBaseInterfaceImpl<EtlPluginRunLog> implements IEtlPluginRunLogProvider {

    /**
     * Shared by every instance. It builds the index client and query and also supplies the
     * settings map, including the es_index name.
     */
    private static ElasticUtil elasticUtil = new ElasticUtil();
    /**
     * Created by the first index query and reused afterwards. It is only assigned inside the class
     * lock in findByPage.
     */
    private static CloudIndexClient cloudIndexClient = null;

    @Autowired
    @Qualifier("etlPluginRunLogMapper")
    private EtlPluginRunLogMapper etlPluginRunLogMapper;

    @Override
    public BaseInterfaceMapper<EtlPluginRunLog> getBaseInterfaceMapper() {
        return etlPluginRunLogMapper;
    }

    @Override
    public String save(EtlPluginRunLog entity) throws DubboProviderException {
        String id = IDGenerator.getID();
        try {
            // the log of the same plugin run, found by its run code
            EtlPluginRunLog pluginRunLog = null;
            // A blank run code skips the lookup, so such an entity is always inserted as a new
            // row.
            if (StringUtils.isNotBlank(entity.getPluginRunCode())) {
                Map<String, Object> whereMap = new java.util.HashMap<String, Object>();
                whereMap.put("pluginRunCode", entity.getPluginRunCode());
                List<EtlPluginRunLog> found = etlPluginRunLogMapper.findByMap(whereMap);
                // When several rows share the code, only the first one returned is updated.
                pluginRunLog = found.isEmpty() ? null : found.get(0);
            }
            if(pluginRunLog != null){
                // The incoming entity takes over the stored id, so repeated saves for one run code
                // overwrite the same row and return the same id.
                entity.setId(pluginRunLog.getId());
                etlPluginRunLogMapper.update(entity);
                return pluginRunLog.getId();
            }
            else{
                // A blank id or "0" is replaced by the generated one, and any other
                // caller-supplied id is kept.
                if (StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
                    entity.setId(id);
                }
                entity.setCreateDate(new Date());
                etlPluginRunLogMapper.save(entity);
                return entity.getId();
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
        Page pageLoad = page;
        List<EtlPluginRunLog> list = Lists.newArrayList();
        //前台配置数据库类型
        //db.type :database   index:elasticSearch
        String dbType = ConfigHelper.getValue("db.type");
        List<Map<String, Object>> resultSetList = null;
        List<Map<String, Object>> allResultList = null;

        BoolQueryBuilder boolQueryBuilder = null;
        Map<String,String> dsmap = null;
        // Index settings are loaded on every call, even when the database path is taken.
        dsmap = elasticUtil.getProperties();
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            if(dbType.equals("index")){
                // The null check and the assignment share the class lock, so concurrent first
                // calls build only one client.
                synchronized (EtlPluginRunLogProviderImpl.class) {
                    if(cloudIndexClient == null){
                        cloudIndexClient = elasticUtil.getICloudIndexClient(dsmap);
                    }
                }
                //多条件查询条件集合
                List<ESQueryBuilder> queryBuilderList = new ArrayList();
                ESQueryBuilder esQueryBuilder = null;
                esQueryBuilder = new ESQueryBuilder();
                esQueryBuilder.setFieldName("workflow_run_code");
                esQueryBuilder.setFieldType(Types.VARCHAR);
                esQueryBuilder.setCondition("term");
                // workflowRunCode must be present in the map, because a missing entry makes
                // toString throw and the call fail.
                esQueryBuilder.setValue(map.get("workflowRunCode").toString());
                queryBuilderList.add(esQueryBuilder);

                // Results are ordered by run_start_time, earliest first.
                SortBuilder sortBuilder = new FieldSortBuilder("run_start_time");
                SortOrder sortOrder = SortOrder.ASC;
                sortBuilder.order(sortOrder);
                boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList);
                //查询所有的数据，用于统计条数
                allResultList = cloudIndexClient.searchByQuery(dsmap.get("es_index"),"etl_plugin_run_log",boolQueryBuilder,null);
                // A negative start row is clamped to 0, so -10 becomes 0, and then one page of
                // pageSize rows is fetched with the sort applied.
                resultSetList = cloudIndexClient.searchByQuery(dsmap.get("es_index"),"etl_plugin_run_log", boolQueryBuilder, page.getStartRowNum()<0?0:page.getStartRowNum(), page.getPageSize(), new SortBuilder[]{sortBuilder});
                if(resultSetList != null){
                    for (Map<String, Object> mapObj : resultSetList) {
                        EtlPluginRunLog etlPluginRunLog = new EtlPluginRunLog();
                        // id is the only field read without a null check, so a hit lacking it
                        // throws.
                        etlPluginRunLog.setId(mapObj.get("id").toString());
                        etlPluginRunLog.setWorkflowId(mapObj.get("workflow_id") == null ? null : mapObj.get("workflow_id").toString());
                        etlPluginRunLog.setPluginCode(mapObj.get("plugin_code") == null ? null : mapObj.get("plugin_code").toString());
                        // Date fields arrive as ISO strings with an optional time part. Each is
                        // parsed and turned into a java.util.Date through its epoch milliseconds,
                        // and an absent field stays null.
                        etlPluginRunLog.setRunStartTime(mapObj.get("run_start_time") == null ? null : new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("run_start_time"))).getMillis()));
                        etlPluginRunLog.setRunEndTime(mapObj.get("run_end_time") == null ? null :new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("run_end_time"))).getMillis()));
                        etlPluginRunLog.setStepName(mapObj.get("step_name") == null ? null : mapObj.get("step_name").toString());

                        // Absent counters default to 0 rather than null. Present ones are parsed
                        // from their string form, so a non-integer value throws.
                        etlPluginRunLog.setReadNum(mapObj.get("read_num") == null ? 0 :Integer.valueOf(mapObj.get("read_num").toString()));
                        etlPluginRunLog.setWriteNum(mapObj.get("write_num") == null ? 0 : Integer.valueOf(mapObj.get("write_num").toString()));
                        etlPluginRunLog.setInputNum(mapObj.get("input_num") == null ? 0 : Integer.valueOf(mapObj.get("input_num").toString()));
                        etlPluginRunLog.setOutputNum(mapObj.get("output_num") == null ? 0 : Integer.valueOf(mapObj.get("output_num").toString()));
                        etlPluginRunLog.setRejectNum(mapObj.get("reject_num") == null ? 0 : Integer.valueOf(mapObj.get("reject_num").toString()));
                        etlPluginRunLog.setErrorNum(mapObj.get("error_num") == null ? 0 : Integer.valueOf(mapObj.get("error_num").toString()));
                        etlPluginRunLog.setStatus(mapObj.get("status") == null ? null : mapObj.get("status").toString());
                        // taking is parsed as a Float and, unlike the counters, stays null when
                        // absent.
                        etlPluginRunLog.setTaking(mapObj.get("taking") == null ? null : Float.valueOf(mapObj.get("taking").toString()));
                        etlPluginRunLog.setPluginRunCode(mapObj.get("plugin_run_code") == null ? null : mapObj.get("plugin_run_code").toString());
                        etlPluginRunLog.setWorkflowCode(mapObj.get("workflow_code") == null ? null : mapObj.get("workflow_code").toString());
                        etlPluginRunLog.setWorkflowRunCode(mapObj.get("workflow_run_code") == null ? null : mapObj.get("workflow_run_code").toString());
                        etlPluginRunLog.setCreateDate(mapObj.get("create_date") == null ? null :new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("create_date"))).getMillis()));
                        etlPluginRunLog.setUpdateDate(mapObj.get("update_date") == null ? null :new Date(StrictISODateTimeFormat.dateOptionalTimeParser().parseDateTime(String.valueOf(mapObj.get("update_date"))).getMillis()));
                        list.add(etlPluginRunLog);
                    }
                }
                // Total and rows come from separate queries: the total counts every match, while
                // the rows hold only the current page.
                pageLoad.setTotal(allResultList.size());
                pageLoad.setRows(list);
            }else{
                //查询结果所有条数，用于前台分页
                pageLoad.setTotal(this.getBaseInterfaceMapper().getCount(map));
                //分页查询运行日志
                map.put("startRowNum",page.getStartRowNum());
                // The page keys are added after the count has run, so the count query sees only
                // the caller's filter entries.
                map.put("pageSize",page.getPageSize());
                // The mapper's rows are used directly, without the field-by-field mapping the
                // index path needs.
                pageLoad.setRows(this.getBaseInterfaceMapper().findByPage(map));
            }
        }catch(Exception e){
            log.error("DubboBaseInterfaceImpl findByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return pageLoad;
    }
}
