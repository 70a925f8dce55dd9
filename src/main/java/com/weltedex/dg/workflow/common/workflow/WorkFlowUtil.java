/*
 * Reads Activiti process variables for workflow steps, either by name or through an Expression
 * that evaluates to the variable name. Missing or mistyped variables mostly fall back to an empty
 * string, list or map, while getListValue and getArrayFromContext return null on blank input.
 */
package com.weltedex.dg.workflow.common.workflow;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;

import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;

/** 
 * 流程工具包
* @ClassName: WorkFlowUtil 
*
 */
public class WorkFlowUtil {

	private static LoggerAdapter log = LoggerAdapterFacory.getLoggerAdapter(WorkFlowUtil.class);


	/**
	 * 获取表达式参数
	 * 并转化成字符串
	 */
	public static String getVal(Expression param ,DelegateExecution context) {
		if(param == null) {
			return "";
		}
		// A non-String result throws ClassCastException, and a null result is returned as null,
		// not "".
		return (String)param.getValue(context);
	}
	/**
	 * 通过表达式参数中获取节点中对应的value
	 */
	@SuppressWarnings("unchecked")
	public static List<?> getListVal(Expression param ,DelegateExecution context){
		List<?> list = Lists.newArrayList();
		String key = getVal(param, context);
		if(StringUtils.isNotBlank(key)) {
			Object obj = context.getVariable(key);
			// Any non-List value, including a missing variable, leaves the fresh empty list in
			// place.
			if(obj instanceof List) {
				list = (List<?>)obj;
			} 
		}
		return list;		
	}
	/**
	 * 通过value获取对应的List值
	 */
	@SuppressWarnings("unchecked")
	public static List<?> getListVal(String key ,DelegateExecution context){
		List<?> list = Lists.newArrayList();
		if(StringUtils.isNotBlank(key)) {
			Object obj = context.getVariable(key);
			if(obj instanceof List) {
				list = (List<?>)obj;
			} 
		}
		return list;
	}
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getMapVal(Expression param ,DelegateExecution context){
		// The concurrent fallback map rejects null keys and values on put.
		Map<String, Object> map = Maps.newConcurrentMap();
		String key = getVal(param, context);
		if(StringUtils.isNotBlank(key)) {
			Object obj = context.getVariable(key);
			if(obj instanceof Map) {
				map = (Map<String, Object>)obj;
			} 
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> getMapVal(String key,DelegateExecution context){
		Map<String, Object> map = Maps.newConcurrentMap();
		if(StringUtils.isNotBlank(key)) {
			Object obj = context.getVariable(key);
			if(obj instanceof Map) {
				map = (Map<String, Object>)obj;
			} 
		}
		return map;
	}

	public static String getVal(String key,DelegateExecution context) {
		return (String) (context.getVariable(key) == null ? "" : context.getVariable(key));
	}
	public static Object getObject(String key,DelegateExecution context) {
		// A missing variable yields "" rather than null, whatever type the caller expects.
		return (context.getVariable(key) == null ? "" : context.getVariable(key));
	}
	/**
	 * 根据list的值获取
	 * @param suffix
	 * @param map
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getListValue(String suffix,Map<String, Object> map) {
		if(!StringUtils.isBlank(suffix) && map != null && !map.isEmpty()) {
			List<String> list = Lists.newArrayList();
			for (String key : map.keySet()) {
				// Matches anywhere in the key, so suffix "_ids" selects both "a_ids" and
				// "b_ids_old".
				if(key.contains(suffix)) {
					Object obj = map.get(key);
					if(obj == null) {
						continue;
					}
					// A matching non-List value throws ClassCastException, and element types go
					// unchecked.
					list.addAll((List<String>)obj);
				}
			}
			return list;
		}
		// Returns null, not an empty list, when the suffix is blank or the map is null or empty.
		return null;
	}
	public static String[] getArrayFromContext(Expression exp, DelegateExecution context) {
		String str =getVal(exp, context);
		if(StringUtils.isBlank(str)){
			return null;
		}
		String[] types = str.split(",");
		// split drops trailing empty strings, so only an all-comma string reaches here: ",," is
		// returned whole as [",,"], while "a,,b" gives ["a", "", "b"].
		if (types.length == 0) {
			types = new String[1];
			types[0] = str;
		}
		return types;
	}


}
