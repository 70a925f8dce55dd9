/*
 * Resolves a plugin code to a class name and runs that class's actionCall(WorkFlowParameter) by
 * reflection. onReceive casts the incoming message, marks it as the dg system and delegates to
 * doAction, which asks findIgnitePlugin for the class name. The code-to-class map is a static
 * field shared by every instance. It is filled from an XML configuration file the first time a
 * lookup finds it empty. A new plugin object is built on each call, so no plugin instance is
 * reused across calls.
 */
package com.weltedex.dg.workflow.common.workflow;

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

/**
 * 根据插件编码查找插件类并调用其actionCall
 */
public class IgnitePluginRoute {
	private static Logger log4j= Logger.getLogger(IgnitePluginRoute.class);
	private static LoggerAdapter log= LoggerAdapterFacory.getLoggerAdapter(IgnitePluginRoute.class);
	/**
	 * Plugin code to fully qualified class name; empty until the first lookup loads it.
	 */
	private static Map<String,String> pluginMap= Maps.newHashMap();

	public  WorkFlowParameter onReceive(Object message) throws Exception {
		WorkFlowParameter workFlowParameter=null;
		try {
			//1:解析消息
			workFlowParameter=(WorkFlowParameter)message;
			workFlowParameter.setUseSystem("dg");
			log.info("开始执行流程插件，插件CODE：【"+workFlowParameter.getPluginName()+"】"+" 插件CODE：【"+workFlowParameter.getPluginCode()+"】......",workFlowParameter.getWfCode(),workFlowParameter.getWfRunId(),workFlowParameter.getUseSystem());
			workFlowParameter=doAction(workFlowParameter);
			log.info("执行流程插件完成，插件CODE：【"+workFlowParameter.getPluginName()+"】"+" 插件CODE：【"+workFlowParameter.getPluginCode()+"】",workFlowParameter.getWfCode(),workFlowParameter.getWfRunId(),workFlowParameter.getUseSystem());
			return workFlowParameter;

		}catch (Exception e) {
			String msg = this.getClass()+" PluginName：["+workFlowParameter.getPluginName()+"] was running failure!,"+e.getMessage();
			throw e;
		}
	}

	public WorkFlowParameter doAction(WorkFlowParameter workFlowParameter) throws Exception {
		try {
			String pluginClass=this.findIgnitePlugin(workFlowParameter.getPluginCode());
			if(pluginClass==null){
				throw new Exception("Can't find plugin by plugin code."+"{code:" + workFlowParameter.getPluginCode() + "}");
			}
			// The class must have a public no-argument constructor and a public actionCall taking
			// a WorkFlowParameter. An exception thrown inside actionCall arrives wrapped in
			// InvocationTargetException and is rethrown as is.
			Class<?> classType = Class.forName(pluginClass);
			Object invokeIgnitePlugin = classType.getConstructor().newInstance();
			// 调用插件actionCall处理流程
			Method actionCallMethod = classType.getMethod("actionCall", WorkFlowParameter.class);
			Object actionResult = actionCallMethod.invoke(invokeIgnitePlugin, workFlowParameter);
			// A null result keeps the parameter that was passed in, so a plugin may either change
			// it in place or return a new one.
			if (actionResult != null) workFlowParameter = (WorkFlowParameter) actionResult;
			return workFlowParameter;
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on failure too, so this log line appears even when the plugin threw.
			log.info("[Plugin-RUN] 将插件的返回结果发回给流程>>>",workFlowParameter.getWfCode(),workFlowParameter.getWfRunId(),workFlowParameter.getUseSystem());
		}
	}

	private String findIgnitePlugin(String key) throws Exception {
		// Only the loading step is locked, so two threads that arrive while the map is empty do
		// not both parse the file.
		synchronized (pluginMap){
			dbPluginMap();
		}
		return pluginMap.get(key);
	}

	/**
	 * 插件映射为空时，从配置文件加载插件编码与插件类的对应关系
	 */
	private void dbPluginMap() throws Exception {
		// Loading happens only while the map is empty. A file with no plugin elements leaves it
		// empty, so the file is read again on the next lookup.
		if(pluginMap!= null && pluginMap.keySet()!=null && pluginMap.keySet().size()==0){
			SAXReader reader = new SAXReader();
			try{
				// 禁止解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// The file name comes from the ignite.plugin.filename setting and is located by
				// FileUtil.getFile together with the configs/ folder.
				File file = FileUtil.getFile(ConfigHelper.getValue("ignite.plugin.filename"), "configs/");
				Document document = reader.read(file);
				Element rootElm = document.getRootElement();
				// Each plugin element under the root maps its code attribute to its class
				// attribute; a repeated code keeps the class of the last such element.
				List nodes = rootElm.elements("plugin");
				for (Iterator it = nodes.iterator(); it.hasNext();) {
					Element elm = (Element) it.next();
					String code=elm.attributeValue("code");
					String pluginClass=elm.attributeValue("class");
					pluginMap.put(code,pluginClass);
				}
			}catch (Exception e){
				log4j.error("解析插件"+ConfigHelper.getValue("ignite.plugin.filename")+"文件失败",e);
				throw e;
			}
		}
	}

}
