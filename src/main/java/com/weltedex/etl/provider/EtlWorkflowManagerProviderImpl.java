/*
 * Manages ETL workflow records stored through EtlWorkflowManagerMapper and drives their lifecycle
 * on the workflow engine reached through ETLServiceBean. A record is saved with a workflow code of
 * "wf_" plus its id. updateAllColumns turns the edited XML into run XML, and deploying sends that
 * run XML to the engine and stores the returned deploy id with status "1". Undeploying clears the
 * deploy id and sets status back to "0", and deleting is allowed only when both status and task
 * status are "0". Starting serialises a WorkFlowMessage to JSON and hands it to WorkFlowListening,
 * and plugin node metadata is read from a configured XML file and returned as JSON.
 */
package com.weltedex.etl.provider;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.tool.FileUtil;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlWorkflowManagerProvider;
import com.weltedex.entity.contants.CommonType;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.entity.etl.EtlWorkflowTask;
import com.weltedex.etl.mapper.EtlWorkflowManagerMapper;
import com.weltedex.etl.utils.InitWorkflowPara.InitWfPara;
import com.weltedex.etl.utils.init.ETLServiceBean;
import com.weltedex.etl.utils.tool.EtlJobPlatformUtil;
import com.weltedex.etl.utils.tool.XmlUtil;
import com.weltedex.etl.workflow.common.workflow.StartWorkFlowActor;
import com.weltedex.etl.workflow.common.workflow.WorkFlowListening;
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
 * etles数据管理ServiceImpl
 */
public class EtlWorkflowManagerProviderImpl extends
		DubboBaseInterfaceImpl<EtlWorkflowManager> implements
		IEtlWorkflowManagerProvider {
	/**
	 * Injected by Spring and also handed to the base class, so inherited CRUD calls and the custom
	 * queries here use the same mapper.
	 */
	@Autowired
	@Qualifier("etlWorkflowManagerMapper")
	private EtlWorkflowManagerMapper etlWorkflowManagerMapper;

	/**
	 * The base class calls this to reach storage, so inherited operations such as findById run
	 * against the workflow manager mapper.
	 */
	@Override
	public BaseInterfaceMapper<EtlWorkflowManager> getBaseInterfaceMapper() {
		return etlWorkflowManagerMapper;
	}

	/**
	 * Works in two passes over the comma-separated ids. The first pass loads every record and
	 * stops at the first one with empty run XML, returning false with nothing deployed. For
	 * example, with "a,b" where b has no run XML, a is not deployed either. The second pass runs
	 * only when every record passed.
	 */
	@Override
	public boolean updateDeployWorkFlow(String ids)
			throws DubboProviderException {
		try {
			String[] idArray = ids.split(",");
			String error = "";
			List<EtlWorkflowManager> workflowManagerList = Lists
					.newArrayList();
			for (String id : idArray) {
				EtlWorkflowManager workflowManager = etlWorkflowManagerMapper.findById(id);
				if (StringUtils.isEmpty(workflowManager.getRunXml())) {
					error = "NULL_XML";
					break;
				}
				workflowManagerList.add(workflowManager);
			}
			// error is still empty only when the loop ran to the end without a record lacking run
			// XML.
			if (StringUtils.isEmpty(error)) {
				for (EtlWorkflowManager etlWorkflowManager : workflowManagerList) {
					String runXml = etlWorkflowManager.getRunXml();
					String deployId = ETLServiceBean
							.getWorkFlow().deployWorkFlow(
									etlWorkflowManager.getWorkflowCode(),
									runXml);
					// The deploy id is stored so that updateUndeloyWorkFlow can later pass it back
					// to the engine.
					etlWorkflowManager.setStatus("1");
					etlWorkflowManager.setDeployId(deployId);
					// Each record is written right after its own deploy, so if a later deploy
					// throws, the earlier ones stay deployed and saved.
					etlWorkflowManagerMapper.update(etlWorkflowManager);
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	/**
	 * Undeploys each id on its own and counts successes. A record is skipped when its status is
	 * "0", when any EtlWorkflowTask has that workflowId, or when the engine call returns false.
	 * For example, with "a,b" where a has a task and b undeploys, the result is true.
	 */
	@Override
	public boolean updateUndeloyWorkFlow(String ids)
			throws DubboProviderException {
		int count = 0;
		try {
			String[] idArray = ids.split(",");
			for (String id : idArray) {

				EtlWorkflowManager workflowManager = etlWorkflowManagerMapper.findById(id);
				Map<String,Object> map = new HashMap();
				map.put("workflowId",id);

				List<EtlWorkflowTask> etlWorkflowTasks = ETLConsumer.getEtlWorkflowTaskProvider().findByMap(map);
				if(!workflowManager.getStatus().equals("0") && etlWorkflowTasks.size() <=0) {
					if (ETLServiceBean
							.getWorkFlow().undeloyWorkFlow(
									workflowManager.getDeployId())) {
						workflowManager.setStatus("0");
						workflowManager.setDeployId("");
						etlWorkflowManagerMapper.update(workflowManager);
						// count is used only to decide whether at least one record was undeployed.
						count = count + 1;
					}
				}
			}
			return count > 0 ? true : false;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	/**
	 * Returns true when the mapper's checkName count is positive, and false for zero or less.
	 */
	@Override
	public boolean checkName(EtlWorkflowManager workflowManager)
			throws DubboProviderException {
		try {
			int count = etlWorkflowManagerMapper.checkName(workflowManager);
			if (count <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	/**
	 * Loads the record and builds the message before the try block, so a failure in those steps is
	 * not rewrapped by the catch below.
	 */
	@Override
	public boolean updateStartWorkFlow(String wfId)
			throws DubboProviderException {
		EtlWorkflowManager workflowManager = this.findById(wfId);
		String wfCode = workflowManager.getWorkflowCode();
		String wfName = workflowManager.getWorkflowName();
		WorkFlowMessage workFlowMessage = new WorkFlowMessage();
		// Each start gets a freshly generated system code.
		workFlowMessage.setSystemCode(IDGenerator.getID());
		workFlowMessage.setWorkFlowCode(wfCode);
		workFlowMessage.setWorkFlowName(wfName);
		try {
			WorkFlowListening wfl = WorkFlowListening.init();
			// Engine parameters come from InitWfPara for this record, and the workflow name is
			// added to them.
			Map<String,Object> map = InitWfPara.getInitWfPara().getPara(workflowManager);
			map.put("workFlowName",wfName);
			workFlowMessage.setMap(map);

			String msg = JSON.toJSONString(workFlowMessage);
			// A separate id is used both as the thread key and as the suffix of the actor name, so
			// each start uses a distinct actor name. True is returned once the start is handed
			// off, not when the run finishes.
			String threadKey =IDGenerator.getID();
			wfl.start(msg, threadKey, StartWorkFlowActor.class, "StartWorkFlowActor"+threadKey);
			return true;
		} catch (Exception e) {
			String message = e.getMessage();
			// Falls back to a fixed text so the thrown exception never carries an empty message.
			if(StringUtils.isEmpty(message)){
				message = "startWorkFlow Error";
			}
			throw new DubboProviderException(message, e);
		}
	}

	@Override
	public List<CommonType> getTaskList() throws DubboProviderException {
		List<CommonType> wfTaskList = EtlJobPlatformUtil.getJobList();
		return wfTaskList;
	}

	/**
	 * Reads the plugin file named by config key workflow.plugin.etl.filename from configs/. It
	 * returns JSON with "baseNode" and "listPlugin", each built by getParseMapFromXMLStream.
	 */
	public String getWfPluginNodeList() throws DubboProviderException {
		String jsonStr = "";
		try {
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Stops the reader from loading an external DTD, in addition to the entity settings
			// above.
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			File file = FileUtil.getFile(ConfigHelper.getValue("workflow.plugin.etl.filename"), "configs/");
			Document doc = reader.read(file);
			String basePluginPath = "//workflowNode//baseNode";
			String pluginPath = "//workflowNode//list//plugins";
			List listBasePlugin = getParseMapFromXMLStream(doc, basePluginPath);
			List listPlugin = getParseMapFromXMLStream(doc, pluginPath);
			Map map = Maps.newHashMap();
			map.put("baseNode", listBasePlugin);
			map.put("listPlugin",listPlugin);
			jsonStr = JSON.toJSONString(map);
			log.info("插件信息->"+ jsonStr);
			// Runs only after the JSON string has been built, so clearing the document and the
			// reader does not affect the result.
			doc.clearContent();
			reader.resetHandlers();
		} catch (Exception e) {
			log.error(
					"解析插件" + ConfigHelper.getValue("workflow.plugin.filename") + "文件失败",
					e);
			e.printStackTrace();
			throw new DubboProviderException("解析插件"
					+ ConfigHelper.getValue("workflow.plugin.filename")
					+ "文件失败");
		}
		return jsonStr;
	}

	//节点插件 是否显示    只拿显示的
	/**
	 * 从xml配置文件解析插件节点信息，构成插件列表
	 * @param doc	xml文档
	 * @param parentPath	xml文件父路径
	 * @return 插件节点列表，没有节点时为null
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
    public static List getParseMapFromXMLStream(Document doc,String parentPath) throws Exception{
        // Matches may come from anywhere in the document, because both paths given by
        // getWfPluginNodeList use "//".
        List rowList = doc.selectNodes(parentPath);
        List listPlugin = null;
        if(rowList!=null && rowList.size()>0){
        	listPlugin = new ArrayList();
            Iterator iter = rowList.iterator();
            while (iter.hasNext()) {
            	List listNode = new ArrayList();
                //插件节点
                Element element = (Element) iter.next();

                //插件名
                String nodeName = element.attributeValue("name");
                //插件编码
                String nodeCode = element.attributeValue("code");
                //是否显示
                String isShow_= element.attributeValue("isShow");
				//插件拖拽显示图片
				String treeImageName = element.attributeValue("treeImageName");
                // A node whose isShow attribute is missing or anything other than exactly "true"
                // is left out entirely, children included.
                if(("true").equals(isShow_)){
                	Iterator it = element.elementIterator();
                	while (it.hasNext()) {
                		Element elementProperty = (Element) it.next();
                		// Each child's property elements become a name-to-value map. A repeated
                		// property name keeps the last value.
                		List<Element> elementList = elementProperty.elements("property");
                		Map<String,String> map = Maps.newHashMap();
                		boolean isShow = false;
	                    for (Element el : elementList) {
	                        String key = el.attributeValue("name");
	                        String value = el.attributeValue("value");
	                        map.put(key,value);
	                        if("isShow".equals(key) && "true".equals(value)){
	                        	isShow = true;
	                        }
	                    }
	                    // A child is kept only if one of its properties is isShow with value
	                    // "true". For example, {name=x, isShow=true} is added, while {name=y,
	                    // isShow=false} is dropped.
	                    if(isShow){
	                    	listNode.add(map);
	                    }
                	}
                	// Every shown node yields one entry, even when none of its children are shown,
                	// in which case plugin is an empty list.
                	Map mapNode = new HashMap<>();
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
	
	/**
	 * Deletes only when both status and task status are "0"; otherwise it returns false and leaves
	 * the record in place.
	 */
	@Override
	public boolean deleteById(String id) throws DubboProviderException {
		try {
			EtlWorkflowManager etlWorkflowManager = etlWorkflowManagerMapper.findById(id);
			if("0".equals(etlWorkflowManager.getStatus()) && "0".equals(etlWorkflowManager.getTaskStatus())){
				etlWorkflowManagerMapper.deleteById(id);
				return true;
			}
			return false;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		
	}

	@Override
	public boolean update(EtlWorkflowManager entity)
			throws DubboProviderException {
		try {
			// The update date is stamped here, so callers do not need to set it.
			entity.setUpdateDate(new Date());
			getBaseInterfaceMapper().update(entity);
			return true;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	@Override
	public Boolean updateAllColumns(EtlWorkflowManager entity)
			throws DubboProviderException {
		try {
			String showXml = entity.getShowXml();
			// When showXml is empty, the stored run XML and workflow code are left as they are,
			// and only the other columns and the update date change.
			if(StringUtils.isNotEmpty(showXml)){
				// The run XML is built in three steps: getRunXml extracts the content,
				// showXmlToRunXml converts it, and setHead adds the header.
				entity.setRunXml(XmlUtil.setHead(XmlUtil.showXmlToRunXml(XmlUtil.getRunXml(showXml))));
				//workflowCode命名规则wf_{id}
				entity.setWorkflowCode("wf_" + entity.getId());
				// The stored show XML is replaced by a JSON string of the same extracted content,
				// not the raw input.
				entity.setShowXml(XmlUtil.xmlToJsonStr(XmlUtil.getRunXml(showXml)));
			}
			
			entity.setUpdateDate(new Date());
			getBaseInterfaceMapper().update(entity);
			return true;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		
	}

	@Override
	public String save(EtlWorkflowManager etlWorkflowManager)
			throws DubboProviderException {
		// An id is generated up front but used only when the entity id is blank or equals "0",
		// ignoring case. For example, an id of "0" is replaced by a generated id G, the code
		// becomes "wf_G", and G is returned.
		String id = IDGenerator.getID();
		try {
			if(com.weltedex.common.utils.StringUtils.isBlank(etlWorkflowManager.getId()) ||
					etlWorkflowManager.getId().equalsIgnoreCase("0")) {
				etlWorkflowManager.setId(id);
			}
			// The workflow code always comes from the record's id, e.g. "wf_" + id. That id is
			// returned.
			id = etlWorkflowManager.getId();
			etlWorkflowManager.setWorkflowCode("wf_"+id);
			// The creation date is always set here, overwriting any value the caller supplied.
			etlWorkflowManager.setCreateDate(new Date());

			getBaseInterfaceMapper().save(etlWorkflowManager);
			return id;
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}

	}
}
