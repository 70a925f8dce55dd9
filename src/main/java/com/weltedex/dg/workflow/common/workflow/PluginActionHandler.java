/*
 * Base class for Activiti service-task delegates that run one workflow node as a plugin and report
 * the outcome. execute gathers the node's parameters and the process-level IDs into a
 * WorkFlowParameter. It then calls nodeRunBefore, initCache, getDataInVar, startPlugin and
 * nodeRunAfter in that order and copies the plugin's results back into a process variable.
 * Subclasses supply only the two hooks, and startPlugin hands the work to IgnitePluginRoute unless
 * the plugin code is excluded. Whatever happens, the finally block sets the process-wide status
 * variable and sends the node's run log through SendWorkFlowLog.
 */
package com.weltedex.dg.workflow.common.workflow;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.workflow.exception.ActionException;
import com.weltedex.dg.workflow.common.wflog.SendWorkFlowLog;
import com.weltedex.log.LoggerAdapter;
import com.weltedex.log.LoggerAdapterFacory;
import com.weltedex.plugin.BaseIgniteUtil;
import com.weltedex.workflow.parameter.WorkFlowParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;
import org.activiti.engine.delegate.JavaDelegate;
import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.log4j.Logger;

/**
 * 流程插件抽象类
 */
public abstract class PluginActionHandler implements JavaDelegate {
    private static Logger log = org.apache.log4j.Logger.getLogger(PluginActionHandler.class);
    private static LoggerAdapter logger= LoggerAdapterFacory.getLoggerAdapter(PluginActionHandler.class);
    /**
     * Name of a process variable; when it holds 1, execute skips the node and only logs it as
     * passed.
     */
    public   static final  String NODE_IS_CON="_NODE_IS_CONTINUE";
    public Expression dataInVar; //流程变量中的输入值
    public Expression dataOutVar; //流程变量中的输出值
    /**
     * Comma-separated process variable names whose values getDataInVar copies into the request
     * map; null means none.
     */
    public String dataInVarStr; //输入值
    /**
     * Name of the process variable that receives this node's context map after a run; null leaves
     * outValue unset.
     */
    public String dataOutVarStr; //输出值

    /**
     * 插件执行入口
     *
     * @param context
     */
    public void execute(DelegateExecution context) throws Exception {
        // Created before the try so the catch and finally blocks can always set its status and
        // send its log, even when execution stops early.
        WorkFlowParameter message = new WorkFlowParameter();
        try {
            //------------------具体业务逻辑开始-----------------
            String isCon=(context.getVariable(NODE_IS_CON)==null?"":context.getVariable(NODE_IS_CON).toString());
            // This return still passes through finally, which sends the node's plugin log; the
            // skipped node passes.
            if("1".equals(isCon)){
                message.setWfCode(WorkFlowUtil.getVal("wfcode", context));
                message.setWfRunId(WorkFlowUtil.getVal("wfRunId", context));
                message.getResponseMap().put("status", "1");
                return ;
            }
            // The message status and the response status use different codes: the message moves
            // from 1 to 2 or 3, while the response status is 1 for pass and 0 for failure.
            message.setStatus("1");//正在运行
            message.setStartRunDateTime(new Date());
            //获取当前节点的参数
            getPluginPara(message,context);
            message.setWfCode(WorkFlowUtil.getVal("wfcode", context));
            message.setWfRunId(WorkFlowUtil.getVal("wfRunId", context));
            message.setUseSystem("dg");
            message.setWfCacheName(WorkFlowUtil.getVal("cacheName", context));
            message.setActivitiNodeId(context.getCurrentActivityId());
            message.setPluginName(context.getCurrentActivityName());
            // A new ID on each execution separates repeated runs of the same node in the plugin
            // log.
            message.setPluginRunCode(IDGenerator.getID());
            // A node with no parameters of its own has nothing to do: it passes, and finally still
            // sends its log.
            if(message.getRequestMap()==null||message.getRequestMap().get("pluginPara")==null||"".equals(message.getRequestMap().get("pluginPara"))){
                message.getResponseMap().put("status", "1");
                return;
            }

            //节点执行开始之前的调用
            nodeRunBefore(message,context);
            //初始化缓存
            initCache(message);
            //获取变量值
            getDataInVar(message, context);
            //流程插件开始处理
            message= startPlugin(message);
            //节点执行完成之后的调用
            nodeRunAfter(message, context);
            //节点插件结果存在工作流里面，方便工作流取到上一个节点的信息给后续节点作为参数
            message.getContextMap().put("PluginCacheName",message.getPluginCacheName());
            // putAll runs second, so a response key named PluginCacheName would overwrite the
            // entry added just before it.
            message.getContextMap().putAll(message.getResponseMap());

            // For the four listed select-style plugin codes the context map is never stored. For
            // other codes it is stored under the name in outValue when that name is non-empty.
            // Example: dataOutVarStr out1 gives a process variable out1 holding the context map.
            if(!"db_selectresolve".equals(message.getPluginCode())&&!"db_increment_selectresolve".equals(message.getPluginCode())
                    &&!"elastic_increment_select".equals(message.getPluginCode())&&!"elastic_select_resolve".equals(message.getPluginCode())
                    &&message.getOutValue()!=null&&!"".equals(message.getOutValue())){
                context.setVariable(message.getOutValue(), message.getContextMap());
            }


            //------------------具体业务逻辑结束-----------------
            message.setStatus("2");//运行成功
        } catch (Exception e) {
            // The exception is rethrown as ActionException, but finally runs before it leaves
            // execute and records status 3 on the process.
            message.setStatus("3");//运行失败
            log.error("WorkFlow Node Run error!", e);
            log.error("Message:" + message.getRequestMap(), e);
            message.getResponseMap().put("status", "0");
            throw new ActionException(e.getMessage(), e);//节点失败，发起节点异常消息
        } finally {
            // Only a non-"0" status in the response counts as success. A missing status is treated
            // as failure. A success does not overwrite the failure of an earlier node.
            if(message.getResponseMap().get("status")==null||"0".equals((String)message.getResponseMap().get("status"))){
                message.getResponseMap().put("status", "0");
                context.setVariable("status", "3");//设置流程状态 失败3 成功1
            }else if(!"3".equals(context.getVariable("status"))){
                context.setVariable("status", "1");
            }
            // Set here so that early returns and failures also get an end time in the log.
            message.setEndRunDateTime(new Date());
            //发送插件日志
            sendLog(message);
        }
    }

    /**
     * 节点执行开始之前的调用
     *
     * @param workFlowParameter
     * @param context
     * @throws ActionException
     * @throws DubboProviderException
     */
    public abstract void nodeRunBefore(WorkFlowParameter workFlowParameter, DelegateExecution context)
            throws ActionException, DubboProviderException;

    /**
     * 节点执行完成之后的调用
     *
     * @param workFlowParameter
     * @param context
     * @throws ActionException
     */
    public abstract void nodeRunAfter(WorkFlowParameter workFlowParameter, DelegateExecution context)
            throws ActionException;

    /**
     * 流程插件开始处理
     *
     * @param workFlowParameter
     * @return
     * @throws ActionException
     */
    public WorkFlowParameter startPlugin(WorkFlowParameter workFlowParameter) throws ActionException {
        WorkFlowParameter rtnMsg=null;
        try {
            String pluginCode=workFlowParameter.getPluginCode();
            // The null check must come first, because a switch on a null String in isContinue
            // throws NullPointerException. Codes rejected by isContinue return the message
            // untouched, so the node counts as run without calling any plugin.
            if(pluginCode==null||!this.isContinue(pluginCode)){
                return workFlowParameter;
            }
            // A new route on each call; its plugin map is static and shared, so the XML file is
            // parsed only while that map is empty.
            IgnitePluginRoute ignitePluginRoute=new IgnitePluginRoute();
            //流程插件处理，并返回结果
            rtnMsg=ignitePluginRoute.onReceive(workFlowParameter);
            log.info("流程插件：【"+rtnMsg.getPluginName()+"】执行完成！");
        } catch (Exception e) {
            log.error("流程插件名称【"+workFlowParameter.getPluginName()+"】执行流程插件失败！", e);
            // Every failure, including an unknown plugin code or class, leaves as ActionException
            // with the original exception as its cause.
            throw new ActionException(e.getMessage(), e);//节点失败，发起节点异常消息
        }
        return rtnMsg;
    }

    /**
     * Only db_increment_counter returns false; any other code is routed. The method is protected
     * and not final, so subclasses can exclude more codes.
     */
    protected boolean isContinue(String pluginCode) {
        boolean flag=true;
        switch (pluginCode){
            case "db_increment_counter":
                flag=false;
                break;
        }
        return flag;
    }

    /**
     * 获取节点变量值，设置在节点MESSAGE里
     *
     * @param message
     * @param context
     * @throws ActionException
     */
    protected void getDataInVar(WorkFlowParameter message, DelegateExecution context) throws ActionException {
        if (dataInVarStr != null) {
            // Names are not trimmed, so in1, in2 with a space looks up a variable called " in2".
            // Example: in1,in2 puts in1 and in2 with their process values into the request map and
            // sets inValueList to [in1, in2].
            String[] invars = dataInVarStr.split(",");//插件可以获取多个值
            List<String> inValueList = new ArrayList<String>();
            for (String tmpvar : invars) {
                inValueList.add(tmpvar);
                message.getRequestMap().put(tmpvar, context.getVariable(tmpvar));
                log.info("流程输入变量：" + tmpvar);
            }
            message.setInValueList(inValueList);
        }
        if (dataOutVarStr != null) {
            message.setOutValue(dataOutVarStr);
            log.info("流程输出变量：" + dataOutVarStr);
        }
    }

    /**
     * 获取节点参数，设置在节点信息里
     *
     * @param message
     * @param context
     * @throws ActionException
     */
    private void getPluginPara(WorkFlowParameter message, DelegateExecution context) throws ActionException {

        // The node's own parameters are looked up by the current activity ID and the run group by
        // the fixed name rungroup, both through WorkFlowUtil.getObject.
        String activityId=context.getCurrentActivityId();
        Object pluginPara=WorkFlowUtil.getObject(activityId, context);
        Object ips=WorkFlowUtil.getObject("rungroup", context);
        message.getRequestMap().put("pluginPara", pluginPara);
        message.getRequestMap().put("rungroup", ips);
    }

    /**
     * 初始化缓存
     * @param message
     * @throws Exception
     */
    private void initCache(WorkFlowParameter message) throws Exception {
        // A generated ID makes the name unique per node run, e.g.
        // PluginCache_elastic_select_resolve_ followed by the ID; a null plugin code appears as
        // the text null.
        String pluginCache="PluginCache_"+message.getPluginCode()+"_"+IDGenerator.getID();
        message.setPluginCacheName(pluginCache);//一个插件一个缓存，保存插件的输出数据
        Ignite ignite=null;
        try {
            ignite=BaseIgniteUtil.getZkpIgniteClient();
            // getOrCreateCache makes the workflow's cache if it does not exist yet; the key and
            // the value stored are both the plugin cache name.
            IgniteCache<String ,String> cache=ignite.getOrCreateCache(message.getWfCacheName());
            cache.put(pluginCache,pluginCache);
            logger.info("插件缓存KEY：【"+pluginCache+"】 put到流程cache：【"+message.getWfCacheName()+"】成功！",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
        } catch (Exception e) {
            logger.error("初始化缓存设置失败！",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
            e.printStackTrace();
            // Rethrown so that execute treats a cache failure as a node failure.
            throw e;
        }
    }

    //发送插件的日志
    private void  sendLog(WorkFlowParameter message) {
        // Errors are only logged, so a failed log send never changes the node's outcome. This
        // matters because sendLog runs in finally, where a throw would replace the pending
        // exception.
        try {
            SendWorkFlowLog.sendWorkFlowPluginLog(message);
            logger.info("发送流程插件运行日志成功！",message.getWfCode(),message.getWfRunId(),message.getUseSystem());
        } catch (Exception e) {
            log.error("send plugin log is error！", e);
            e.printStackTrace();
        }
    }
}
