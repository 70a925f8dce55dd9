/*
 * Runs a live query for a client against a stored service. It loads the service and the app,
 * parses the service's configure JSON into InternalDBParameter, and stamps on the client and
 * service identity. It then merges the request conditions with the stored ones, rewrites operators
 * for clouddb, and sets the page number. UtilSelect.actionCall executes the query, and the
 * resulting DataPackage is returned as JSON.
 */
package com.weltedex.resource.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.dubbo.interprovider.resource.IRsAppInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceSearchProvider;
import com.weltedex.entity.resource.RsAppInfo;
import com.weltedex.entity.resource.RsServiceInfo;
import com.weltedex.internalInterface.Condition;
import com.weltedex.internalInterface.DataPackage;
import com.weltedex.internalInterface.UtilSelect;
import com.weltedex.internalInterface.set.InternalDBParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 Title: 服务库查询提供者实现类
 */
public class RsServiceSearchProviderImpl implements IRsServiceSearchProvider {
	
	@Autowired
	private IRsServiceInfoProvider rsServiceInfoProvider;
	@Autowired
	private IRsAppInfoProvider rsAppInfoProvider;

	@Override
	public String getSearchServiceData(Map<String, String> map) {
		
		try {
			String sId = map.get("sId");
			String clientId = map.get("clientId");
			RsServiceInfo rsServiceInfo = rsServiceInfoProvider.findById(sId);
			RsAppInfo rsAppInfo =rsAppInfoProvider.findById(clientId);
			
			
			InternalDBParameter internalDBParameter = JSON.parseObject(rsServiceInfo.getConfigure(), InternalDBParameter.class);
			internalDBParameter.setClientName(rsAppInfo.getClientName());
			internalDBParameter.setClientId(clientId);
			internalDBParameter.setServiceName(rsServiceInfo.getServiceName());
			internalDBParameter.setServiceId(sId);
			
			List<Condition> resultList = new ArrayList<>();
			// Each element of the request's searchColumn list is re-serialized and parsed as a
			// Condition. Request conditions come first, and the conditions stored in configure are
			// appended after them.
			List <Condition> list = JSON.parseObject(JSON.toJSONString(map.get("searchColumn")),ArrayList.class);
			if(list !=null) {
				for(int i=0;i<list.size();i++) {
					resultList.add(JSON.parseObject(JSON.toJSONString(list.get(i)),Condition.class));
				}
			}
			List<Condition> searchList = internalDBParameter.getConditionList();
			if(searchList != null) {
				resultList.addAll(searchList);
			}
			
			// For clouddb the operators are rewritten in place: "=" becomes term, "<", ">" and
			// "<>" become wildcard, and "like" becomes prefix. Null or other marks are kept as
			// they are. Any other type uses the merged list unchanged.
			if("clouddb".equals(internalDBParameter.getType()) && resultList !=null) {
				List <Condition> esList = new ArrayList<Condition>();
				for(int i=0 ; i< resultList.size();i++) {
					Condition condition = resultList.get(i);
					if(condition.getCondMark() !=null && "=".equals(condition.getCondMark())) {
						condition.setCondMark("term");
					}
					if(condition.getCondMark() !=null && "<".equals(condition.getCondMark())) {
						condition.setCondMark("wildcard");
					}
					if(condition.getCondMark() !=null && ">".equals(condition.getCondMark())) {
						condition.setCondMark("wildcard");
					}
					if(condition.getCondMark() !=null && "<>".equals(condition.getCondMark())) {
						condition.setCondMark("wildcard");
					}
					if(condition.getCondMark() !=null && "like".equals(condition.getCondMark())) {
						condition.setCondMark("prefix");
					}
					esList.add(condition);
				}
				internalDBParameter.setConditionList(esList);
				
			}else {
				internalDBParameter.setConditionList(resultList);
			}
			
			// The page defaults to 1. A non-numeric currentPage throws NumberFormatException,
			// which is wrapped below.
			int currentPageNum = 1;
			if(map.get("currentPage") !=null) {
				currentPageNum = Integer.parseInt(String.valueOf(map.get("currentPage")));
			}
			internalDBParameter.setCurrentPage(currentPageNum);
			UtilSelect utilSelect = new UtilSelect();
			DataPackage dataPackage = utilSelect.actionCall(internalDBParameter);
			return JSON.toJSONString(dataPackage);
			
		}catch(Exception e) {
			// Every failure reaches the caller as an IllegalStateException with the original
			// exception as its cause.
			throw new IllegalStateException("failed to search service data", e);
		}
	}

}
