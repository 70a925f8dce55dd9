/*
 * Quartz job that flags dimension items which hold unprocessed error data. It loads the items
 * whose hasExcepData is "0" and finds the workflow manager record linked to each item. It then
 * counts documents in the configured Elasticsearch error-data type whose workflow_code matches and
 * whose isProcessor is "0". When the count is positive, the item is switched to "1" and saved, so
 * it drops out of the query on later runs. Exceptions are printed and swallowed.
 */
package com.weltedex.resource.utils.job;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.consumer.ResConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgWorkflowManagerProvider;
import com.weltedex.dubbo.interprovider.resource.IRsDgItemProvider;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.resource.RsDgItem;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 维度资源异常数据
 * Class Name: ResourceItemJob
 * @Description: 检测是否存在异常数据，并设置
 */
public class ResourceItemJob implements Job {

	private IDgWorkflowManagerProvider dgWorkflowManagerProvider = DgConsumer.getDgWorkflowManagerProvider();
	
	private IRsDgItemProvider dgItemProvider = ResConsumer.getResDgItemProvider();
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			Map<String,Object> map = new HashMap<>();
			map.put("hasExcepData", "0");
			List<RsDgItem> list = dgItemProvider.findByMap(map);
			// The Elasticsearch settings and client are set up only when at least one unflagged
			// item exists.
			if(list!=null&&!list.isEmpty()){
				//ES异常数据配置
				String es_cluster = ConfigHelper.getValue("es_cluster");//es 集群
				String es_index = ConfigHelper.getValue("es_index");//es 索引名称
				String es_errordata_dg_doctype = ConfigHelper.getValue("es_errordata_dg_doctype");//ES 索引type
				String url = ConfigHelper.getValue("ip")+":"+ConfigHelper.getValue("port");//ES 请求地址 ip:port
				
				//初始化ES 
				ICloudIndexClient client = EsUtil.getIndexClient("EA3EC056E3", url, es_cluster);
				
				for(RsDgItem rsDgItem : list){
					Map<String,Object> workflowMap = new HashMap<>();
					workflowMap.put("itemId", rsDgItem.getId());
					List<DgWorkflowManager> workflowManagers = dgWorkflowManagerProvider.findByMap(workflowMap);
					// Items with no linked workflow are skipped; when several match, only the
					// first one's code is used.
					if(workflowManagers!=null&&workflowManagers.size()>0){
						Map<String,Object> query = new HashMap<>();
						query.put("workflow_code", workflowManagers.get(0).getWorkflowCode());
						query.put("isProcessor", "0");
						int count = EsUtil.count(es_index, es_errordata_dg_doctype, query, client);
						if(count>0){
							rsDgItem.setHasExcepData("1");
							dgItemProvider.update(rsDgItem);
						}
					}
				}
			}
			
		} catch (Exception e) {
			// One failing item aborts the remaining items for this run.
			e.printStackTrace();
		}
	}

}
