/*
 * Persists monitoring log beans to an index store through one lazily created client shared by
 * every handler; subclasses parse a message and call saveDoc. saveDoc flattens the bean with
 * beanToMap, which renames properties to stored field names through FieldMapper and fills in
 * defaults. It then writes the map under the index named by the es_index setting. Run-log
 * documents are matched by workflow_run_code, so a later message for the same run reuses the
 * stored id.
 */
package com.weltedex.etl.utils.kafka.consummer;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.etl.utils.kafka.MonitorDataException;
import com.weltedex.etl.utils.kafka.MonitorMessageHandler;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;

public abstract class MonitorMessageAbstractHandler implements MonitorMessageHandler{
    /**
     * Shared by all instances of every subclass; volatile so a client set inside the lock is seen
     * by the unlocked null check in saveDoc.
     */
    private static volatile CloudIndexClient cloudIndexClient = null;
    private static ElasticUtil elasticUtil = new ElasticUtil();
    /**
     * Read once at class initialization and passed to the client factory on first use.
     */
    private static Map<String, String> dbMap = elasticUtil.getProperties();
    
    /**
     * Creates the shared client at most once. The instance lock alone would not stop two handler
     * objects from racing, so the class lock serializes them. On failure the client stays null, so
     * the next call retries.
     */
    public synchronized void getCloudIndexClient() throws MonitorDataException{
        synchronized (MonitorMessageAbstractHandler.class) {
            try {
                if(cloudIndexClient == null){
                    cloudIndexClient = elasticUtil.getICloudIndexClient(dbMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new MonitorDataException("持久化detail日志获取ES客户端异常", e);
            }
        }
    }

    /**
     * The map must hold a non-null id, and for run logs a non-null workflow_run_code; otherwise
     * the NullPointerException comes back wrapped in MonitorDataException, as does any client
     * failure.
     */
    public void saveDoc(Object bean, String docType) throws MonitorDataException{
        Map<String, Object> dataMap = beanToMap(bean);
        //更新索引数据到index
        String index = ConfigHelper.getValue("es_index");
        try {
			if(cloudIndexClient == null) {
				getCloudIndexClient();
			}
			// Run logs are upserted by run code: one exact term condition on workflow_run_code,
			// turned into a bool query, finds an earlier document of the same run.
			if(docType.equals("etl_workflow_run_log")) {
			    List<ESQueryBuilder> queryBuilderList = new ArrayList<>();
                ESQueryBuilder esQueryBuilder = new ESQueryBuilder();
                esQueryBuilder.setFieldName("workflow_run_code");
                esQueryBuilder.setFieldType(Types.VARCHAR);
                esQueryBuilder.setCondition("term");
                esQueryBuilder.setValue(dataMap.get("workflow_run_code").toString());
                queryBuilderList.add(esQueryBuilder);
                BoolQueryBuilder boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList);
                
                List<Map<String, Object>> list = cloudIndexClient.searchByQuery(index, docType, boolQueryBuilder , null);
                if(list != null && list.size() > 0 ){
                   // The id from beanToMap is replaced by the first hit's id, so the save targets
                   // that document; e.g. a second message for run R1 whose hit has id A is saved
                   // as A.
                   dataMap.put("id", list.get(0).get("id").toString());
                   cloudIndexClient.saveDoc(index, docType, list.get(0).get("id").toString(), dataMap);
                }else {
                   // No earlier document for this run code, so it is stored under the id beanToMap
                   // supplied or generated.
                   cloudIndexClient.saveDoc(index, docType, dataMap.get("id").toString(), dataMap,true);
                }
			}else {
	             cloudIndexClient.saveDoc(index, docType, dataMap.get("id").toString(), dataMap,true);
			 
			}
        } catch (Exception e) {
            e.printStackTrace();
            throw new MonitorDataException("持久化detail日志数据异常", e);
        }
    }
    
    /**
     * Builds a map keyed by stored field names from the bean's readable properties.
     */
    private Map<String, Object> beanToMap(Object bean) {
        Class<? extends Object> type = bean.getClass();
        Map<String, Object> returnMap = new HashMap<>();
        BeanInfo beanInfo = null;
		try {
			beanInfo = Introspector.getBeanInfo(type);
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}

        
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        for (int i = 0; i < propertyDescriptors.length; i++) {
            PropertyDescriptor descriptor = propertyDescriptors[i];
            String propertyName = descriptor.getName();
            if(!propertyName.equals("class")){
                Method readMethod = descriptor.getReadMethod();
                Object result = null;
				try {
					// If the getter throws, the error is printed and result stays null, so the
					// property is handled as empty.
					result = readMethod.invoke(bean);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
                // Three cases override the bean: a null id gets IDGenerator.getID(), isProcessor
                // is always stored as "0", and a null createDate becomes the current time. A
                // non-null id or date falls to the last branch and is kept.
                if(result == null && propertyName.equals("id")){
                    //如果工作流日志对象ID为空，产生主键ID
                    if(FieldMapper.getName(propertyName) != null){
                        returnMap.put(FieldMapper.getName(propertyName), IDGenerator.getID());
                    }
                }
                else if(propertyName.equals("isProcessor")){
                    //新产生的数据是未处理状态，默认值为'0'
                      returnMap.put(FieldMapper.getName(propertyName), "0");
                }else if(result == null && propertyName.equals("createDate")){
                    //如果创建时间为空，产生时间
                    returnMap.put(FieldMapper.getName(propertyName), new Date());
                }
                else{
                    // Properties with no FieldMapper entry are dropped; mapped ones are kept even
                    // when null, e.g. a null endTime is stored as end_time with a null value.
                    if(FieldMapper.getName(propertyName) != null){
                        returnMap.put(FieldMapper.getName(propertyName), result);
                    }
                }
            }
        }
        return returnMap;
    }
    
    public enum FieldMapper{
        id("id","id"),workflowId("workflow_id","workflowId"),
        status("status","status"),startTime("start_time","startTime"),
        endTime("end_time","endTime"),createDate("create_date","createDate"),
        updateDate("update_date","updateDate"),workflowCode("workflow_code","workflowCode"),
        workflowRunCode("workflow_run_code","workflowRunCode"),pluginCode("plugin_code","pluginCode"),
        runStartTime("run_start_time","runStartTime"),runEndTime("run_end_time","runEndTime"),
        stepName("step_name","stepName"),readNum("read_num","readNum"),
        writeNum("write_num","writeNum"),inputNum("input_num","inputNum"),
        outputNum("output_num","outputNum"),rejectNum("reject_num","rejectNum"),
        errorNum("error_num","errorNum"),taking("taking","taking"),
        pluginRunCode("plugin_run_code","pluginRunCode"),workflowRunId("workflow_run_id","workflowRunId"),
        NodeCode("NodeCode","nodecode"),NodeName("NodeName","nodename"),
        type("type","type"),errorData("errorData","errordata"),
        errorMemo("errorMemo","errormemo"),workflowLogId("workflow_log_id","workflowLogId"),
        runTime("run_time","runTime"),logContent("log_content","logContent"),
        runTimeSequence("run_time_sequence","runTimeSequence"),workflowName("workflow_name","workflowName"),
        isProcessor("isProcessor","isProcessor")
        ;
        // 成员变量
        private String name;
        private String index;
        // 构造方法
        private FieldMapper(String name, String index) {
            this.name = name;
            this.index = index;
        }
        
        /**
         * Case-sensitive linear search by property name (index), returning the stored field name
         * or null; e.g. workflowRunCode gives workflow_run_code.
         */
        public static String getName(String index) {    
            for (FieldMapper c : FieldMapper.values()) {    
                if (c.getIndex().equals(index)) {  
                    return c.name;    
                }    
            }    
            return null;    
        }
        
        public String getName() {
            return name;
        }
        /**
         * Constants are shared JVM-wide, so a change here alters the mapping for every handler.
         */
        public void setName(String name) {
            this.name = name;
        }
        public String getIndex() {
            return index;
        }
        public void setIndex(String index) {
            this.index = index;
        }
    }
   
}
