/*
 * Reads Activiti process variables for workflow plugins, either by a literal key or by a key that
 * an Expression evaluates to against the running execution. The Expression overloads first resolve
 * the key through getVal(Expression, ...), then look the variable up and keep it only if it is a
 * List or Map. Missing or mistyped values come back as empty defaults rather than null, except in
 * getListValue and getArrayFromContext. Two further helpers merge list values from a plain map and
 * split an expression's value on commas.
 */
package com.weltedex.etl.workflow.common.workflow;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;

import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;

public class WorkFlowUtil {
    private static LoggerAdapter log = LoggerAdapterFacory
            .getLoggerAdapter(WorkFlowUtil.class);

    /**
     * A null expression gives ""; otherwise the evaluated value is cast to String, so a non-String
     * result throws ClassCastException.
     */
    public static String getVal(Expression param,
            DelegateExecution context) {
        String val;

        if (param == null) {
            val = "";
        } else {
            val = (String) param.getValue(context);
        }
        return  val;
    }

    public static List<?> getListVal(Expression param,
            DelegateExecution context) {
        // A fresh empty list is returned when the key is blank, the variable is absent or it is
        // not a List; the instanceof check also filters out null.
        List<?> list = Lists.newArrayList();
        String key = getVal(param, context);

        if (StringUtils.isNotBlank(key)) {
            Object obj = context.getVariable(key);

            if (obj instanceof List) {
                list = (List) obj;
            }
        }
        return list;
    }

    public static List<?> getListVal(String key, DelegateExecution context) {
        List<?> list = Lists.newArrayList();
        if (StringUtils.isNotBlank(key)) {
            Object obj = context.getVariable(key);
            if (obj instanceof List) {
                list = (List) obj;
            }
        }
        return list;
    }

    public static Map<String, Object> getMapVal(Expression param,
                DelegateExecution context) {
        // The default is a new empty concurrent map, returned for a blank key, a missing variable
        // or a non-Map value.
        Map<String, Object> map = Maps.newConcurrentMap();

        String key = getVal(param, context);

        if (StringUtils.isNotBlank(key)) {
            Object obj = context.getVariable(key);
            if (obj instanceof Map) {
                map = (Map) obj;
            }
        }
        return map;
    }

    public static Map<String, Object> getMapVal(String key,
            DelegateExecution context) {
        Map<String,Object> map = Maps.newConcurrentMap();
        if (StringUtils.isNotBlank(key)){
            Object obj = context.getVariable(key);
            if (obj instanceof Map) {
                map = (Map) obj;
            }
        }
        return map;
    }

    public static String getVal(String key, DelegateExecution context) {
        // getVariable is called twice; a missing variable yields "", and any non-String value
        // fails the cast.
        return context.getVariable(key) == null ? "" :
                (String) context.getVariable(key);
    }

    public static Object getObject(String key, DelegateExecution context) {
        // A missing variable yields "" rather than null, so callers may receive a String where
        // they expect another type.
        return context.getVariable(key) == null ? "" :
                context.getVariable(key);
    }

    /**
     * Collects all list values whose key contains the given suffix.
     */
    public static List<String> getListValue(String suffix,
            Map<String, Object> map) {
        // Unlike getListVal, this returns null, not an empty list, for a blank suffix or a null or
        // empty map.
        if (StringUtils.isBlank(suffix) || map == null || map.isEmpty()) {
            return null;
        }

        List<String> list = Lists.newArrayList();
        for (String key : map.keySet()) {
            // Matching uses contains, not endsWith: a key "a_in_x" matches the suffix "_in".
            if (!key.contains(suffix)) {
                continue;
            }

            Object obj = map.get(key);

            if (null == obj) {
                continue;
            }

            // Every non-null matching value must be a List or a ClassCastException is thrown; the
            // elements are not checked to be Strings.
            list.addAll((List) obj);
        }
        return list;
    }

    public static String[] getArrayFromContext (Expression exp,
            DelegateExecution context) {
        String str = WorkFlowUtil.getVal(exp, context);

        if (StringUtils.isBlank(str)) {
            return null;
        }

        String[] types = str.split(",");

        // A string made only of commas, such as ",,", splits to length 0, so the whole string
        // becomes the single element.
        if (types.length == 0) {
            types = new String[1];
            types[0] = str;
        }

        return types;
    }

}
