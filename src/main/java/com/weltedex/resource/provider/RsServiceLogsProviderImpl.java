/*
 * Serves the paged service query log from a search index instead of a mapper;
 * getBaseInterfaceMapper returns null. findByPage reads cluster, index, host and port from
 * ConfigHelper and the fixed doctype "rs_service_log". It filters by client and service, counts
 * the matches to set the total, and then fetches one page sorted by newest start_date.
 */
package com.weltedex.resource.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dubbo.interprovider.resource.IRsServiceLogsProvider;
import com.weltedex.entity.resource.RsServiceLogs;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.search.sort.FieldSortBuilder;
import org.elasticsearch.search.sort.SortBuilder;
import org.elasticsearch.search.sort.SortOrder;

/**
 * 
 Title: 服务查询日志提供者实现类
 */
public class RsServiceLogsProviderImpl  extends DubboBaseInterfaceImpl<RsServiceLogs> implements IRsServiceLogsProvider {

	@Override
	public BaseInterfaceMapper<RsServiceLogs> getBaseInterfaceMapper() {
		
		return null;
	}

	@Override
	public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
		Page pageLoad = page;
		try {
			// The map argument is replaced by the page condition, round-tripped through JSON into
			// a HashMap, so the caller's map is not read.
			map =JSON.parseObject(JSON.toJSONString(page.getCondition()), HashMap.class);
			String es_cluster = ConfigHelper.getValue("es_cluster");
			String es_index = ConfigHelper.getValue("es_index");
			String es_doctype = "rs_service_log";
			String url = ConfigHelper.getValue("ip") + ":" + ConfigHelper.getValue("port");
			ICloudIndexClient client = EsUtil.getIndexClient("YOUR_APP_KEY", url, es_cluster);
			Map<String ,Object> query = new HashMap<String,Object>();
			// Only clientName and serviceId become filters, renamed to the index fields
			// client_name and service_id. Null or empty values are skipped.
			if(map != null) {
				if(map.get("clientName") !=null && !"".equals(map.get("clientName"))) {
					query.put("client_name", map.get("clientName"));
				}
				if(map.get("serviceId") !=null && !"".equals(map.get("serviceId"))) {
					query.put("service_id", map.get("serviceId"));
				}
			}
			SortBuilder sortBuilder = new FieldSortBuilder("start_date").order(SortOrder.DESC);
			
			// The count runs with the same query as the page fetch, so the total matches the
			// filtered rows. The fetch starts at startRowNum and returns up to pageSize rows.
			int count = EsUtil.count(es_index,es_doctype, query,client);
			pageLoad.setTotal(count);
			log.info("getStartRowNum===" + page.getStartRowNum());
			log.info("getEndRowNum===" + page.getEndRowNum());
			//分页查询ES数据并排序
			List<Map<String,Object>> results = EsUtil.findByPage(es_index, es_doctype, page.getStartRowNum(), page.getPageSize(),client, query, sortBuilder);
			
			pageLoad.setRows(results);
			if(map != null) {
				map.put("startRowNum", page.getStartRowNum());
				map.put("pageSize", page.getPageSize());
			}
		} catch (Exception e) {
			log.error("DubboBaseInterfaceImpl findByPage ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return pageLoad;
	}

}
