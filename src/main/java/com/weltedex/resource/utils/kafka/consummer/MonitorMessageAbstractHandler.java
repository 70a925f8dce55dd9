/*
 * Turns a parsed monitoring bean into a map keyed by FieldMapper column names and writes it to an
 * index through one CloudIndexClient held in a static field and created on first use. saveDoc
 * calls beanToMap, makes sure the client exists via getCloudIndexClient, and runs a term search on
 * workflow_run_code. It then either overwrites the first hit's document under that hit's id or
 * saves a new document under the map's own id. Subclasses implement handlerMessage, build the bean
 * and pass it with a document type. Failures are wrapped in MonitorDataException.
 */
package com.weltedex.resource.utils.kafka.consummer;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.plugin.utils.ElasticUtil;
import com.weltedex.resource.utils.kafka.MonitorDataException;
import com.weltedex.resource.utils.kafka.MonitorMessageHandler;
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

public abstract class MonitorMessageAbstractHandler implements MonitorMessageHandler {

	
	/**
	 * Static and volatile, so every handler instance shares one client and sees it once it is
	 * assigned.
	 */
	private static volatile CloudIndexClient cloudIndexClient = null;
	
	private static ElasticUtil elasticUtil = new ElasticUtil();
	
	/**
	 * Connection properties are read once at class load and passed to getICloudIndexClient.
	 */
	private static Map<String, String> dbMap = ElasticUtil.getProperties();
	/**
     * 获取客户端连接
     */
    public synchronized void getCloudIndexClient() throws MonitorDataException{
    	try {
	    		// The method locks on the handler instance, so the null test is repeated here
	    		// under that lock. saveDoc's unlocked check only skips this call once a client
	    		// exists.
	    		if(cloudIndexClient == null){
	    			cloudIndexClient = elasticUtil.getICloudIndexClient(dbMap);
	    		}
		} catch(Exception e){
			e.printStackTrace();
			throw new MonitorDataException("持久化detail日志获取ES客户端异常" , e);
		}
    }
    /**
     * 保存至ES
     */
    public void saveDoc(Object bean, String docType) throws MonitorDataException {
    	Map<String, Object> dataMap = beanToMap(bean);
    	// The index name is read from configuration on each save, not cached.
    	String index = ConfigHelper.getValue("es_index");
    	try{
    		if(cloudIndexClient == null){
    			getCloudIndexClient();
    		}
			List<ESQueryBuilder> queryBuilderList = new ArrayList<ESQueryBuilder>();
	    	ESQueryBuilder esQueryBuilder = new ESQueryBuilder();
	    	esQueryBuilder.setFieldName("workflow_run_code");
	    	esQueryBuilder.setFieldType(Types.VARCHAR);
	    	esQueryBuilder.setCondition("term");
	    	esQueryBuilder.setValue(dataMap.toString());
	    	queryBuilderList.add(esQueryBuilder);
			BoolQueryBuilder boolQueryBuilder= elasticUtil.getQueryBuilder(queryBuilderList);
			
			List<Map<String,Object>> list = cloudIndexClient.searchByQuery(index, docType,boolQueryBuilder, null);
			// On a hit, the existing document's id replaces the map's id, so the save overwrites
			// that document instead of adding a second one.
			if(list != null && list.size() > 0){
				dataMap.put("id", list.get(0).get("id").toString());
	    		cloudIndexClient.saveDoc(index, docType,  list.get(0).get("id").toString() ,dataMap); 
			} else {
				// With no hit, the id comes from beanToMap: either the bean's own id or one newly
				// generated there.
				cloudIndexClient.saveDoc(index, docType,  dataMap.get("id").toString() ,dataMap ,true);
			}
    		
    	} catch(Exception e){
    		e.printStackTrace();
    		throw new MonitorDataException("持久化detail日志数据异常" , e);
    	}
    	
    	
    	
    }
    
    /**
     * POJO转Map的实用方法
     * @param bean
     * @return
     */
    private Map<String, Object> beanToMap (Object bean) {  
        // Reads each JavaBean property through its getter and keeps it under its FieldMapper
        // column name. For example, a serviceId getter returning "s1" becomes the entry
        // service_id=s1.
        Class<? extends Object> type = bean.getClass();  
        Map<String, Object > returnMap = new HashMap<String, Object >();  
        BeanInfo beanInfo = null;
		try {
			beanInfo = Introspector.getBeanInfo(type);
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}  
  
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();  
        for (int i = 0; i< propertyDescriptors.length; i++) {  
            PropertyDescriptor descriptor = propertyDescriptors[i];  
            String propertyName = descriptor.getName();  
  
            // Every object exposes a "class" property from getClass, so it is excluded.
            if (!propertyName.equals("class")) {  
                Method readMethod = descriptor.getReadMethod();  
                Object result = null;
				try {
					// If the getter throws, the trace is printed and result stays null, so the
					// property is handled as if unset.
					result = readMethod.invoke(bean);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}  
                // A null id is replaced by a fresh IDGenerator value so that saveDoc always has an
                // id for a new document.
                if (result == null && propertyName.equals("id")) {  
                	if(FieldMapper.getName(propertyName) != null){
                		returnMap.put(FieldMapper.getName(propertyName), IDGenerator.getID());
                	}
                } else if (propertyName.equals("isProcessor")){
                	returnMap.put(com.weltedex.etl.utils.kafka.consummer.MonitorMessageAbstractHandler.FieldMapper.getName(propertyName), "0");
                } else if (result == null && propertyName.equals("createDate")) {  
                	returnMap.put(com.weltedex.etl.utils.kafka.consummer.MonitorMessageAbstractHandler.FieldMapper.getName(propertyName), new Date());
                } else if(FieldMapper.getName(propertyName) != null){
                	returnMap.put(FieldMapper.getName(propertyName),result);   
                }
            }  
        }  
        return returnMap;  
    }  
    
    /** FieldMapper.
     * 字段对应关系
     */
    public enum FieldMapper{
    	/**
    	 * Each constant pairs the stored column name (name) with the bean property name (index).
    	 */
    	id("id", "id"),
    	serviceId("service_id","serviceId"),
    	serviceName("service_name","serviceName"),
    	clientId("client_id","clientId"),
    	clientName("client_name","clientName"),
    	startDate("start_date","startDate"),
    	endDate("end_date","endDate"),
    	duration("duration","duration"),
    	parameter("parameter","parameter"),
    	status("status","status"),
    	log("log","log");
        
        private String name;
        private String index;
       
        
        private FieldMapper(String name, String index){
            this.name = name;
            this.index = index;
        }
 
        /**
         * Scans every constant for a matching property name and returns its column name, or null
         * if none matches. For example, getName("clientName") returns "client_name".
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
