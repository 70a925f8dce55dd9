/*
 * Manages workflow definitions: it deploys and undeploys them with the workflow engine service,
 * starts runs, deletes and updates records, and reads the plugin node configuration from an XML
 * file. Deploy and undeploy take comma-separated ids and write back status "1" or "0" together
 * with the engine's deploy id. startWorkFlow packs the workflow's parameters into a message and
 * hands it as JSON to a listener that runs StartWorkFlowActor. updateAllColumns derives runXml,
 * which deploy requires, and the code "wf_{id}" from the editor's showXml.
 */
package com.weltedex.dg.provider;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dg.utils.InitWorkflowPara.InitWfPara;
import com.weltedex.dg.utils.tool.DgJobPlatformUtil;
import com.weltedex.dg.utils.tool.XmlUtil;
import com.weltedex.dg.workflow.common.workflow.StartWorkFlowActor;
import com.weltedex.dg.workflow.common.workflow.WorkFlowListening;
import com.weltedex.dg.workflow.service.IWorkFlow;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowTaskProvider;
import com.weltedex.entity.contants.CommonType;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.dg.DgWorkflowTask;
import com.weltedex.workflow.WorkFlowMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 流程管理信息 */
public class DgWorkflowManagerProviderImpl extends DubboBaseInterfaceImpl<DgWorkflowManager> implements IDgWorkflowManagerProvider {

    @Autowired
    @Qualifier("dgWorkflowManagerMapper")
    private DgWorkflowManagerMapper dgWorkflowManagerMapper;
    @Autowired
    @Qualifier("activitiWorkFlowService")
    private IWorkFlow activitiWorkFlowService;
    @Autowired
    @Qualifier("dgWorkflowTaskProvider")
    private IDgWorkflowTaskProvider dgWorkflowTaskProvider;

    @Override
    public BaseInterfaceMapper<DgWorkflowManager> getBaseInterfaceMapper() {
        return dgWorkflowManagerMapper;
    }

    @Override
    public boolean updateDeployWorkFlow(String ids) throws DubboProviderException {
        try {
            // A first pass checks every id before anything is deployed. One record with an empty
            // runXml stops the pass, and false is returned with no deployment.
            String[] idArray = ids.split(",");
            String error = "";
            List<DgWorkflowManager> workflowManagerList = Lists.newArrayList();
            for (String id : idArray) {
                DgWorkflowManager workflowManager = dgWorkflowManagerMapper.findById(id);
                if (StringUtils.isEmpty(workflowManager.getRunXml())) {
                    error = "NULL_XML";
                    break;
                } else {
                    workflowManagerList.add(workflowManager);
                }
            }
            if (StringUtils.isEmpty(error)) {
                for (DgWorkflowManager dgWorkflowManager : workflowManagerList) {
                    String runXml = dgWorkflowManager.getRunXml();
                    // Each workflow is deployed under its workflow code; the id the engine returns
                    // is stored and the status set to "1".
                    String deployId = activitiWorkFlowService.deployWorkFlow(dgWorkflowManager.getWorkflowCode(), runXml);
                    dgWorkflowManager.setStatus("1");
                    dgWorkflowManager.setDeployId(deployId);
                    dgWorkflowManagerMapper.update(dgWorkflowManager);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean updateUndeloyWorkFlow(String ids) throws DubboProviderException {
        int count = 0;
        try {
            String[] idArray = ids.split(",");
            for (String id : idArray) {
                DgWorkflowManager workflowManager = dgWorkflowManagerMapper.findById(id);
                Map<String, Object> map = new HashMap<>();
                map.put("workflowId", id);
                List<DgWorkflowTask> dgWorkflowTasks = dgWorkflowTaskProvider.findByMap(map);

                // The three checks short-circuit: the status must not be "0", no task may
                // reference the workflow, and only then is the engine asked to undeploy. The
                // record changes only if the engine returns true.
                if (!workflowManager.getStatus().equals("0") && dgWorkflowTasks.size() <= 0 && activitiWorkFlowService.undeloyWorkFlow(workflowManager.getDeployId())) {
                    workflowManager.setStatus("0");
                    // The deploy id is cleared so that the undeployed record no longer points at
                    // an engine deployment.
                    workflowManager.setDeployId("");
                    dgWorkflowManagerMapper.update(workflowManager);
                    count++;
                }
            }
            boolean flag;
            // True when at least one id was undeployed. For ids "a,b" where only b qualifies,
            // count is 1 and the result is true.
            if (count > 0) {
                flag = true;
            } else {
                flag = false;
            }
            return flag;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean checkName(DgWorkflowManager workflowManager) throws DubboProviderException {
        try {
            int count = dgWorkflowManagerMapper.checkName(workflowManager);
            // A positive match count gives true, and 0 or less gives false.
            if (count <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean startWorkFlow(String wfId) throws DubboProviderException {
        // The lookup runs before the try block, so its exceptions are not rewrapped by this
        // method.
        DgWorkflowManager workflowManager = findById(wfId);
        String wfCode = workflowManager.getWorkflowCode();
        String wfName = workflowManager.getWorkflowName();
        WorkFlowMessage workFlowMessage = new WorkFlowMessage();
        // Each start gets a fresh generated system code.
        workFlowMessage.setSystemCode(IDGenerator.getID());
        workFlowMessage.setWorkFlowCode(wfCode);
        workFlowMessage.setWorkFlowName(wfName);
        try {
            WorkFlowListening listening = WorkFlowListening.init();
            Map<String, Object> map = InitWfPara.getInitWfPara().getPara(workflowManager);
            map.put("workFlowName", wfName);
            workFlowMessage.setMap(map);
            String msg = JSON.toJSONString(workFlowMessage);
            // A new key per start is also appended to the actor name, so every run gets a distinct
            // name such as "StartWorkFlowActor" followed by the key.
            String threadKey = IDGenerator.getID();
            listening.start(msg, threadKey, StartWorkFlowActor.class, "StartWorkFlowActor" + threadKey);
            return true;
        } catch (Exception e) {
            String message = e.getMessage();
            // An exception with no message is given the text "startWorkFlow Error", so the wrapped
            // exception always has a message.
            if (StringUtils.isEmpty(message)) {
                message = "startWorkFlow Error";
            }
            throw new DubboProviderException(message, e);
        }
    }

    @Override
    public List<CommonType> getTaskList() throws DubboProviderException {
        return DgJobPlatformUtil.getJobList();
    }

    /**
     * 获取工作流插件的配置信息
     */
    @Override
    public String getWfPluginNodeList() throws Exception {
        String jsonStr = "";
        try {
            SAXReader reader = new SAXReader();
            //禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The file name comes from the config key "workflow.plugin.dg.filename" and is
            // resolved under "configs/".
            File file = FileUtil.getFile(ConfigHelper.getValue("workflow.plugin.dg.filename"), "configs/");
            Document doc = reader.read(file);
            String basePluginPath = "//workflowNode//baseNode";
            String pluginPath = "//workflowNode//list//plugins";
            // Base nodes and plugin lists are read with separate XPath queries and returned under
            // the JSON keys "baseNode" and "listPlugin".
            List listBasePlugin = getParseMapFromXMLStream(doc, basePluginPath);
            List listPlugin = getParseMapFromXMLStream(doc, pluginPath);

            Map map = Maps.newHashMap();
            map.put("baseNode", listBasePlugin);
            map.put("listPlugin", listPlugin);
            jsonStr = JSON.toJSONString(map);
            log.info("插件信息->" + jsonStr);
            doc.clearContent();
            reader.resetHandlers();
        } catch (Exception e) {
            log.error("解析插件" + ConfigHelper.getValue("workflow.plugin.dg.filename") + "文件失败", e);
            // The original exception is rethrown after logging, not wrapped.
            throw e;
        }
        return jsonStr;
    }


    /**
     * Turns each node matched by parentPath into a map of type, code, treeImageName and plugin,
     * where plugin is a list of property maps. When nothing matches, it returns null rather than
     * an empty list.
     */
    public static List getParseMapFromXMLStream(Document doc, String parentPath) throws Exception {
        //按路径选取全部节点
        List rowList = doc.selectNodes(parentPath);
        List listPlugin = null;
        if (rowList != null && rowList.size() > 0) {
            listPlugin = new ArrayList();
            //循环获取
            Iterator iter = rowList.iterator();
            //循环element节点获取属性操作
            while (iter.hasNext()) {
                List listNode = new ArrayList();
                Element element = (Element) iter.next();
                String nodeName = element.attributeValue("name");
                String nodeCode = element.attributeValue("code");
                String isShowAttr = element.attributeValue("isShow");
                String treeImageName = element.attributeValue("treeImageName");
                // A node is kept only if its isShow attribute is "true". Inside it, each child's
                // property elements form a name-to-value map, and a map is kept only when it has a
                // property named isShow with the value "true".
                if ("true".equals(isShowAttr)) {
                    Iterator it = element.elementIterator();
                    while (it.hasNext()) {
                        Element elementProperty = (Element) it.next();
                        List<Element> elementList = elementProperty.elements("property");
                        Map<String, String> map = Maps.newHashMap();
                        boolean isShow = false;
                        for (Element el : elementList) {
                            String key = el.attributeValue("name");
                            String value = el.attributeValue("value");
                            // If a name appears twice, the later value wins. For example,
                            // properties a=1 and isShow=true give {a=1, isShow=true}, which is
                            // kept.
                            map.put(key, value);
                            if ("isShow".equals(key) && "true".equals(value)) {
                                isShow = true;
                            }
                        }
                        if (isShow) {
                            listNode.add(map);
                        }
                    }
                    Map mapNode = new HashMap();
                    mapNode.put("type", nodeName);
                    mapNode.put("code", nodeCode);
                    mapNode.put("treeImageName", treeImageName);
                    mapNode.put("plugin", listNode);
                    listPlugin.add(mapNode);
                }
            }
        }
        return listPlugin;
    }


    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        try {
            DgWorkflowManager dgWorkflowManager = dgWorkflowManagerMapper.findById(id);
            // Deletion happens only when both status and taskStatus are "0"; any other record is
            // left in place and false is returned.
            if ("0".equals(dgWorkflowManager.getStatus()) && "0".equals(dgWorkflowManager.getTaskStatus())) {
                dgWorkflowManagerMapper.deleteById(id);
                return true;
            }
            return false;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean update(DgWorkflowManager entity) throws DubboProviderException {
        try {
            // Stamps the update time, then writes through the same mapper the base class uses. It
            // returns true unless the mapper throws.
            entity.setUpdateDate(new Date());
            this.getBaseInterfaceMapper().update(entity);
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public Boolean updateAllColumns(DgWorkflowManager entity) {
        // Unlike update, this method has no try block, so mapper and XML exceptions reach the
        // caller unwrapped.
        String showXml = entity.getShowXml();
        // The fields are converted only when showXml is non-empty; otherwise the entity is saved
        // as given, apart from the new update time.
        if(StringUtils.isNotEmpty(showXml)) {
            //保存run.xml值
            entity.setRunXml(XmlUtil.setHead(XmlUtil.showXmlToRunXml(XmlUtil.getRunXml(showXml))));
            //workflowCode命名规则wf_{id}
            entity.setWorkflowCode("wf_" + entity.getId());
            //保存show.json值
            entity.setShowXml(XmlUtil.xmlToJsonStr(XmlUtil.getRunXml(showXml)));
        }
        entity.setUpdateDate(new Date());
        this.getBaseInterfaceMapper().update(entity);
        return true;
    }

}
