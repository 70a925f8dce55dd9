/*
 * Persists monitoring log beans into the index store for the handler subclasses. A subclass passes
 * a parsed log bean and a document type to saveDoc. saveDoc turns the bean into a column-keyed map
 * through beanToMap, which renames bean properties via FieldMapper, then writes it to the index
 * named by the es_index setting. Every instance shares one lazily created static CloudIndexClient,
 * built by getCloudIndexClient from properties loaded once at class load. Run logs are upserted by
 * workflow run code; every other type is written under the map's id.
 */
package com.weltedex.dg.utils.kafka.consummer;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dg.utils.kafka.MonitorDataException;
import com.weltedex.dg.utils.kafka.MonitorMessageHandler;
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

/**
 * 类MonitorMessageAbstractHandler.java的实现描述
 * 日志抽象处理器
 */
public abstract class MonitorMessageAbstractHandler implements MonitorMessageHandler {

    /**
     * Shared by all handler instances and volatile, so the unlocked null check in saveDoc sees a
     * client that another thread has already published.
     */
    private static volatile CloudIndexClient cloudIndexClient = null;

    private static ElasticUtil elasticUtil = new ElasticUtil();

    /**
     * Connection properties are read once when the class loads and are passed unchanged to every
     * client creation attempt.
     */
    private static Map<String, String> dbMap = ElasticUtil.getProperties();

    /**
     * 获取ES客户端
     *
     * @throws MonitorDataException 异常
     */
    public synchronized void getCloudIndexClient() throws MonitorDataException {
        try {
            // The synchronized method only locks the calling instance, and each subclass instance
            // has its own monitor. The class lock keeps two handlers from both creating a client.
            synchronized (MonitorMessageAbstractHandler.class) {
                if (cloudIndexClient == null) {
                    cloudIndexClient = elasticUtil.getICloudIndexClient(dbMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the client stays null, so the next saveDoc call tries to create it again.
            throw new MonitorDataException("持久化detail日志获取ES客户端异常", e);
        }
    }

    /**
     * 保存doc
     *
     * @param bean    日志信息
     * @param docType 文档类型
     * @throws MonitorDataException 异常
     */
    public void saveDoc(Object bean, String docType) throws MonitorDataException {
        // Keys of dataMap are FieldMapper column names, so the lookups below use workflow_run_code
        // and id rather than the bean's property names.
        Map<String, Object> dataMap = beanToMap(bean);
        String index = ConfigHelper.getValue("es_index");
        try {
            if (cloudIndexClient == null) {
                getCloudIndexClient();
            }
            // A run log is matched to any earlier document of the same run. For example, a second
            // message with code R1 finds the document written for the first one and overwrites it
            // under that document's id instead of adding a new one.
            if (docType.equals("dg_workflow_run_log")) {
                List<ESQueryBuilder> queryBuilderList = new ArrayList<>();
                ESQueryBuilder esQueryBuilder = new ESQueryBuilder();
                esQueryBuilder.setFieldName("workflow_run_code");
                esQueryBuilder.setFieldType(Types.VARCHAR);
                esQueryBuilder.setCondition("term");
                esQueryBuilder.setValue(dataMap.get("workflow_run_code").toString());
                queryBuilderList.add(esQueryBuilder);
                BoolQueryBuilder boolQueryBuilder = elasticUtil.getQueryBuilder(queryBuilderList);
                List<Map<String, Object>> list = cloudIndexClient.searchByQuery(index, docType, boolQueryBuilder, null);
                if (list != null && list.size() > 0) {
                    // The stored id replaces the map's own id, so the document body and its key
                    // agree.
                    dataMap.put("id", list.get(0).get("id").toString());
                    cloudIndexClient.saveDoc(index, docType, list.get(0).get("id").toString(), dataMap);
                } else {
                    // With no match, the new document is written under the id from beanToMap,
                    // which was generated if the bean's id was null.
                    cloudIndexClient.saveDoc(index, docType, dataMap.get("id").toString(), dataMap, true);
                }
            } else {
                cloudIndexClient.saveDoc(index, docType, dataMap.get("id").toString(), dataMap, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new MonitorDataException("持久化detail日志数据异常", e);
        }

    }


    /**
     * JavaBean转换成Map
     *
     * @param bean javaBean
     * @return Map对象
     */
    private Map<String, Object> beanToMap(Object bean) {

        // Reads each readable property except class and keeps only those FieldMapper knows,
        // renamed to their column names. For example, workflowRunCode becomes workflow_run_code,
        // and an unmapped property is dropped.
        Class<? extends Object> type = bean.getClass();
        Map<String, Object> returnMap = new HashMap<String, Object>();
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
            if (!propertyName.equals("class")) {
                Method readMethod = descriptor.getReadMethod();
                Object result = null;
                try {
                    result = readMethod.invoke(bean);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // A null id is replaced by a fresh IDGenerator id, so saveDoc has a key to write
                // under.
                if (result == null && propertyName.equals("id")) {
                    if (FieldMapper.getName(propertyName) != null) {
                        returnMap.put(FieldMapper.getName(propertyName), IDGenerator.getID());
                    }
                } else if (propertyName.equals("isProcessor")) {
                    returnMap.put(com.weltedex.etl.utils.kafka.consummer.MonitorMessageAbstractHandler.FieldMapper.getName(propertyName), "0");
                } else if (result == null && propertyName.equals("createDate")) {
                    returnMap.put(com.weltedex.etl.utils.kafka.consummer.MonitorMessageAbstractHandler.FieldMapper.getName(propertyName), new Date());
                } else {
                    if (FieldMapper.getName(propertyName) != null) {
                        returnMap.put(FieldMapper.getName(propertyName), result);
                    }
                }
            }
        }
        return returnMap;
    }


    /**
     * Maps bean property names (index) to stored column names (name). getName(String) scans the
     * constants by index, so the lookup is linear and case-sensitive: "nodecode" yields
     * "NodeCode", while "NodeCode" yields null.
     */
    public enum FieldMapper {
        id("id", "id"),
        workflowId("workflow_id", "workflowId"),
        status("status", "status"),
        startTime("start_time", "startTime"),
        endTime("end_time", "endTime"),
        createDate("create_date", "createDate"),
        updateDate("update_date", "updateDate"),
        workflowCode("workflow_code", "workflowCode"),
        workflowRunCode("workflow_run_code", "workflowRunCode"),
        pluginCode("plugin_code", "pluginCode"),
        runStartTime("run_start_time", "runStartTime"),
        runEndTime("run_end_time", "runEndTime"),
        stepName("step_name", "stepName"),
        readNum("read_num", "readNum"),
        writeNum("write_num", "writeNum"),
        inputNum("input_num", "inputNum"),
        outputNum("output_num", "outputNum"),
        rejectNum("reject_num", "rejectNum"),
        errorNum("error_num", "errorNum"),
        taking("taking", "taking"),
        pluginRunCode("plugin_run_code", "pluginRunCode"),
        workflowRunId("workflow_run_id", "workflowRunId"),
        NodeCode("NodeCode", "nodecode"),
        NodeName("NodeName", "nodename"),
        type("type", "type"),
        errorData("errorData", "errordata"),
        errorMemo("errorMemo", "errormemo"),
        workflowLogId("workflow_log_id", "workflowLogId"),
        runTime("run_time", "runTime"),
        logContent("log_content", "logContent"),
        runTimeSequence("run_time_sequence", "runTimeSequence"),
        workflowName("workflow_name", "workflowName"),
        isProcessor("isProcessor", "isProcessor")
        ;

        private String name;

        private String index;

        FieldMapper(String name, String index) {
            this.name = name;
            this.index = index;
        }

        public static String getName(String index) {
            for (FieldMapper c : FieldMapper.values()) {

                if (c.getIndex().equals(index)) return c.name;
            }
            return null;
        }

        public String getName() {
            return name;
        }

        /**
         * The setters change a shared constant, so a new value affects every later lookup in the
         * process.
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
