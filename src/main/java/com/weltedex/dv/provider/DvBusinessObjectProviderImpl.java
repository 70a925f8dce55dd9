/*
 * Saves, updates and deletes business objects together with their sub-records, and builds flat
 * lists of tree nodes for selecting business objects. The parent is saved through the inherited
 * save and each sub through the sub mapper, while deletion removes subs before the parent. Both
 * tree builders join the ids of objects already chosen (cockpit detail rows, or publish rows of an
 * org) into one comma-ended string, and mark a node checked when its id is found there. Failures
 * are logged and rethrown as DubboProviderException, except in updateStatus, which logs and
 * returns false.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectProvider;
import com.weltedex.dubbo.interprovider.dv.IDvCockpitDetailProvider;
import com.weltedex.dv.mapper.DvBusinessObjectMapper;
import com.weltedex.dv.mapper.DvBusinessObjectPublishMapper;
import com.weltedex.dv.mapper.DvBusinessObjectSubMapper;
import com.weltedex.entity.dv.DvBusinessObject;
import com.weltedex.entity.dv.DvBusinessObjectPublish;
import com.weltedex.entity.dv.DvBusinessObjectSub;
import com.weltedex.entity.dv.DvCockpitDetail;
import com.weltedex.entity.dv.TreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvBusinessObjectProviderImpl extends DubboBaseInterfaceImpl<DvBusinessObject> implements IDvBusinessObjectProvider {
	@Autowired
	@Qualifier("dvBusinessObjectMapper")
	private DvBusinessObjectMapper dvBusinessObjectMapper;
	@Autowired
	@Qualifier("dvBusinessObjectSubMapper")
	private DvBusinessObjectSubMapper dvBusinessObjectSubMapper;
	@Autowired
	private IDvCockpitDetailProvider dvCockpitDetailProvider;
	@Autowired
	@Qualifier("dvBusinessObjectPublishMapper")
	private DvBusinessObjectPublishMapper dvBusinessObjectPublishMapper;

	@Override
	public BaseInterfaceMapper<DvBusinessObject> getBaseInterfaceMapper() {
		// Hands the business object mapper to the generic base class for its inherited operations.
		return dvBusinessObjectMapper;
	}

	@Override
	public String saveBusObject(DvBusinessObject dvBusinessObject) throws DubboProviderException {
		try {
			// The id returned by the inherited save becomes the business id of every sub saved
			// below.
			String businessId = super.save(dvBusinessObject);
			List<DvBusinessObjectSub> dvBusinessObjectSubList = dvBusinessObject.getDvBusinessObjectSub();
			if (dvBusinessObjectSubList != null && dvBusinessObjectSubList.size() > 0) {
				for (DvBusinessObjectSub dvBusinessObjectSub : dvBusinessObjectSubList) {
					// Each sub gets a fresh id, replacing any id it arrived with.
					dvBusinessObjectSub.setId(IDGenerator.getID());
					dvBusinessObjectSub.setBusinessId(businessId);
					dvBusinessObjectSubMapper.save(dvBusinessObjectSub);
				}
			}
			return businessId;
		} catch (Exception e) {
			log.error("DvBusinessObjectProviderImpl saveBusObject ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	@Override
	public boolean deleteBusObjAndSub(String id) throws DubboProviderException {
		boolean flag = true;
		try {
			// Subs are deleted by business id first, then the parent by its own id, so if the
			// first delete throws, the parent is left in place.
			dvBusinessObjectSubMapper.deleteByBusinId(id);
			dvBusinessObjectMapper.deleteById(id);
		} catch (Exception e) {
			flag = false;
			log.error("DvBusinessObjectProviderImpl deleteBusObjAndSub ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	@Override
	public List<TreeNode> getBusinessObjectList(String orgId, String cockpitId) throws DubboProviderException {
		List<TreeNode> nodes = new ArrayList<TreeNode>();

		// 根据驾驶舱Id获取所拥有的业务对象
		String businessStr = "";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cockpitId", cockpitId);
		List<DvCockpitDetail> cpList = dvCockpitDetailProvider.findByMap(map);

		for (DvCockpitDetail dvCockpitDetail : cpList) {
			// Each id is followed by a comma, so ids "a" and "b" give "a,b,".
			businessStr += dvCockpitDetail.getBusinessId() + ",";
		}

		List<Map<String, Object>> list = dvBusinessObjectMapper.getBusinessObjectList(orgId);
		for (Map<String, Object> resultmap : list) {
			boolean isLeaf = true;// 不显示子业务对象，因此这里isLeaf值应该是true
			// An empty string means the cockpit has no detail rows, so every node is left
			// unchecked.
			if (businessStr.equals("")) {
				nodes.add(new TreeNode((String) resultmap.get("id"), (String) resultmap.get("name"), (String) resultmap.get("publishId"), "0", isLeaf, false));
			} else {
				// Prefixing a comma wraps every id in commas, so the search matches whole ids
				// only: ",ab,c," contains ",ab," but not ",a,".
				if (("," + businessStr).indexOf("," + resultmap.get("id") + ",") > -1) {
					// Only this branch passes true as the last argument, marking the object as
					// already in the cockpit.
					nodes.add(new TreeNode((String) resultmap.get("id"), (String) resultmap.get("name"), (String) resultmap.get("publishId"), "0", isLeaf, true));
				} else {
					nodes.add(new TreeNode((String) resultmap.get("id"), (String) resultmap.get("name"), (String) resultmap.get("publishId"), "0", isLeaf, false));
				}
			}
		}
		return nodes;
	}

	@Override
	public boolean updateBusAndSub(DvBusinessObject dvBusinessObject) throws DubboProviderException {
		boolean flag = true;
		try {
			// The update date is refreshed before the parent update; subs are then updated one by
			// one as given, with none added or removed.
			dvBusinessObject.setUpdateDate(new Date());
			dvBusinessObjectMapper.update(dvBusinessObject);

			List<DvBusinessObjectSub> dvBusinessObjectSubList = dvBusinessObject.getDvBusinessObjectSub();
			if (dvBusinessObjectSubList != null && dvBusinessObjectSubList.size() > 0) {
				for (DvBusinessObjectSub dvBusinessObjectSub : dvBusinessObjectSubList) {
					dvBusinessObjectSubMapper.update(dvBusinessObjectSub);
				}
			}
		} catch (Exception e) {
			flag = false;
			log.error("DvBusinessObjectProviderImpl update ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * 按逗号分隔的id逐个更新业务对象
	 */
	@Override
	public boolean updateStatus(DvBusinessObject dvBusinessObject) {
		// The same object is reused: each pass overwrites its id and date, so "x,y" runs two
		// updates and leaves the caller's object with id "y". Any exception is logged and turns
		// the result false, with earlier updates already applied.
		boolean flag = false;
		try {
			String id = dvBusinessObject.getId();
			String[] ids = id.split(",");
			if (ids != null && !"".equals(ids)) {
				for (int i = 0;i < ids.length;i++) {
					dvBusinessObject.setId(ids[i]);
					dvBusinessObject.setUpdateDate(new Date());
					dvBusinessObjectMapper.update(dvBusinessObject);
				}
			}
			flag = true;
		} catch (Exception e) {
			flag = false;
			log.error("DvBusinessObjectProviderImpl updateStatus ", e);
		}
		return flag;
	}

	@Override
	public List<TreeNode> getBusiObjsTree(String categoryId, String orgId) throws DubboProviderException {
		try {
			List<TreeNode> nodes = new ArrayList<TreeNode>();

			// 根据机构id获取已发布业务对象
			String businessPubStr = "";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orgId", orgId);
			// Publish rows of the org give the ids to be marked checked.
			List<DvBusinessObjectPublish> list = dvBusinessObjectPublishMapper.findByMap(map);

			for (DvBusinessObjectPublish pub : list) {
				businessPubStr += pub.getBusinessId() + ",";
			}

			// 获取未发布业务对象
			map.remove("orgId");
			map.put("categoryId", categoryId);
			map.put("status", "1");
			List<DvBusinessObject> noPublicList = dvBusinessObjectMapper.findByMap(map);

			for (DvBusinessObject dv : noPublicList) {
				if (businessPubStr.equals("")) {
					nodes.add(new TreeNode(dv.getId(), dv.getName(), "", "0", true, false));
				} else {
					// Same whole-id comma test as in getBusinessObjectList; a found id means the
					// object is already published for the org.
					if (("," + businessPubStr).indexOf("," + dv.getId() + ",") > -1) {
						nodes.add(new TreeNode(dv.getId(), dv.getName(), "", "0", true, true));
					} else {
						nodes.add(new TreeNode(dv.getId(), dv.getName(), "", "0", true, false));
					}
				}
			}
			return nodes;
		} catch (Exception e) {
			log.error("DvBusinessObjectProviderImpl getBusiObjsTree ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

}
