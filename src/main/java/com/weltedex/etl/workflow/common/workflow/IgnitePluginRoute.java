/*
 * Runs one workflow plugin step by looking up the plugin's class name from its code and invoking
 * that class reflectively. onReceive logs around doAction. doAction resolves the class through
 * findIgnitePlugin, builds an instance with its public no-argument constructor and calls its
 * actionCall(WorkFlowParameter) method. The code-to-class table lives in a static map shared by
 * all instances. It is filled from an XML file named in configuration whenever a lookup finds it
 * empty.
 */
package com.weltedex.etl.workflow.common.workflow;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class IgnitePluginRoute{
    private static Logger log4j = Logger.getLogger(IgnitePluginRoute.class);
    private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(IgnitePluginRoute.class);
    /**
     * Maps plugin code to fully qualified class name; it is guarded by its own monitor while being
     * loaded, and an empty map means not yet loaded.
     */
    private static Map<String, String> pluginMap = Maps.newHashMap();

    public WorkFlowParameter onReceive(Object message) throws Exception{
        WorkFlowParameter workFlowParameter=null;
        try{
            // A message that is not a WorkFlowParameter throws ClassCastException here, which is
            // rethrown to the caller.
            workFlowParameter=(WorkFlowParameter)message;
            log.info("开始执行流程插件，插件CODE：【"+workFlowParameter.getPluginName()+"】"+" 插件CODE：【"+workFlowParameter.getPluginCode()+"】......",workFlowParameter.getWfCode(),workFlowParameter.getWfRunId(),workFlowParameter.getUseSystem());
            doAction(workFlowParameter);
            log.info("执行流程插件完成，插件CODE：【"+workFlowParameter.getPluginName()+"】"+" 插件CODE：【"+workFlowParameter.getPluginCode()+"】",workFlowParameter.getWfCode(),workFlowParameter.getWfRunId(),workFlowParameter.getUseSystem());
            return workFlowParameter;
        }catch(Exception e){
            throw e;
        }
    }

    public void doAction(WorkFlowParameter workFlowParameter) throws Exception{
        try {
            // An unknown code, or an entry without a class attribute, gives null and is reported
            // as a missing plugin.
            String pluginClass=findIgnitePlugin(workFlowParameter.getPluginCode());
            if(pluginClass==null){
                throw new Exception("Can't find plugin by plugin code.{code:"+workFlowParameter.getPluginCode()+"}");
            }
            // The plugin class needs a public no-argument constructor and a public actionCall
            // method taking exactly one WorkFlowParameter, otherwise reflection throws; exceptions
            // thrown inside actionCall arrive wrapped in InvocationTargetException.
            Class<?> classType=Class.forName(pluginClass);
            Object invokeIgnitePlugin=classType.getConstructor().newInstance();
            Method actionCallMethod=classType.getMethod("actionCall",WorkFlowParameter.class);
            Object actionResult=actionCallMethod.invoke(invokeIgnitePlugin,workFlowParameter);
            if(actionResult!=null) workFlowParameter=(WorkFlowParameter) actionResult;
        } catch (Exception e) {
            throw e;
        }finally {
            // Runs on success and failure alike, so this log line appears even when the plugin
            // throws.
            log.info("[Plugin-RUN] 将插件的返回结果发回给流程>>>",workFlowParameter.getWfCode(),workFlowParameter.getWfRunId(),workFlowParameter.getUseSystem());
        }
    }

    /**
     * 根据pluginCode,获取该Ignite插件的全类名
     * @param key
     * @return
     */
    private String findIgnitePlugin(String key) throws Exception{
        // The load runs under the map's lock so two first callers do not both parse the file into
        // the same map.
        synchronized (pluginMap){
            dbPluginMap();
        }
        return pluginMap.get(key);
    }

    /**
     * 初始化pluginMap
     * @throws Exception
     */
    private void dbPluginMap() throws Exception{
        // Loading happens only while the map is empty; a file with no plugin elements leaves it
        // empty, so the file is parsed again on every lookup.
        if(pluginMap!=null&&pluginMap.keySet()!=null&&pluginMap.keySet().size()==0){
            SAXReader reader = new SAXReader();
            try{
                // 不解析外部实体
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // The file name comes from the ignite.plugin.filename setting and is resolved
                // against the configs/ directory by FileUtil.
                File file=FileUtil.getFile(ConfigHelper.getValue("ignite.plugin.filename"),"configs/");
                Document document = reader.read(file);
                Element rootElm = document.getRootElement();
                List nodes = rootElm.elements("plugin");
                Iterator it = nodes.iterator();
                while (it.hasNext()) {
                    Element elm = (Element) it.next();
                    String code = elm.attributeValue("code");
                    String class_ = elm.attributeValue("class");
                    // Each plugin element maps its code attribute to its class attribute; a
                    // repeated code keeps the last class seen in document order.
                    pluginMap.put(code, class_);
                }
            }catch (Exception e){
                log4j.error("解析插件"+ConfigHelper.getValue("ignite.plugin.filename")+"文件失败",e);
                throw e;
            }
        }
    }
}
