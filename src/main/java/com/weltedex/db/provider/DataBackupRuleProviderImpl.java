/*
 * Stores backup rules together with their detail rows, one detail per entry in the rule's
 * comma-separated metaDatas string. save and update write the rule first and then rebuild its
 * details through insertBackRule. deleteByIds removes both the rule and its details for each id.
 * The other methods query the rule mapper for name clashes, usage counts, unbound rules and
 * selected metadata.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DataBackupDetailMapper;
import com.weltedex.db.mapper.DataBackupRuleMapper;
import com.weltedex.db.mapper.DatabaseMetaDataMapper;
import com.weltedex.dubbo.interprovider.db.IDataBackupRuleProvider;
import com.weltedex.entity.db.DataBackupDetail;
import com.weltedex.entity.db.DataBackupRule;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DataBackupRuleProviderImpl extends BaseProviderImpl<DataBackupRule> implements IDataBackupRuleProvider {

	@Autowired
	@Qualifier("dataBackupRuleMapper")
	private DataBackupRuleMapper dataBackupRuleMapper;
	
	@Autowired
	@Qualifier("dataBackupDetailMapper")
	private DataBackupDetailMapper dataBackupDetailMapper;
	
	@Autowired
	@Qualifier("databaseMetaDataMapper")
	private DatabaseMetaDataMapper databaseMetaDataMapper;

	@Override
	public String save(DataBackupRule dataBackup) {
		// Unlike the base save, a new id is always generated, and any id already on the incoming
		// rule is replaced.
		String backupId = IDGenerator.getID();
		try {
			dataBackup.setId(backupId);
			dataBackup.setCreateDate(new Date());
			dataBackupRuleMapper.save(dataBackup);
			// Details are written after the rule so each one can carry the rule's id. Failures are
			// rethrown as RuntimeException rather than DubboProviderException.
			insertBackRule(dataBackup);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
		return backupId;
	}
	
	/**
	 * Each metaDatas entry may carry a "#" suffix, and only the part before the first "#" is
	 * stored as the metadata id. For example, "m1#orders,m2" gives details for m1 and m2. Every
	 * detail gets a fresh id, the rule id and the rule's storage manager id.
	 */
	private void insertBackRule(DataBackupRule dataBackup) throws Exception{
		//保存到中间表

		String[] mds = dataBackup.getMetaDatas().split(",");
		for (String mdId : mds) {
			DataBackupDetail bd = new DataBackupDetail();
			bd.setId(IDGenerator.getID());
			bd.setMetadataId(mdId.split("#")[0]);
			bd.setRuleId(dataBackup.getId());
			bd.setStorageManagerId(dataBackup.getStorageManager());
			bd.setCreateDate(new Date());
			dataBackupDetailMapper.save(bd);
		}
	}

	@Override
	public boolean deleteByIds(String ids) throws DubboProviderException {
		int count = 0;
		if (StringUtils.isBlank(ids)) {
			return false;
		}
		String[] idArray = ids.split(",");
		for (String id : idArray) {
			// The rule and then its details are deleted per id. count tracks ids, so any non-blank
			// input returns true.
			getMapper().deleteById(id);
			dataBackupDetailMapper.deleteByRuleId(id);
			count++;
		}
		if (count > 0) {
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	public boolean update(DataBackupRule dataBackup) {
		boolean flag = false;
		try {
			
			// The update date is set before the rule row is written.
			dataBackup.setUpdateDate(new Date());
			dataBackupRuleMapper.update(dataBackup);
			//删除中间表，在插入
			dataBackupDetailMapper.deleteByRuleId(dataBackup.getId());
			// Details are deleted and then reinserted, so they always mirror the current
			// metaDatas. This holds even when the list is unchanged, and every detail gets a new
			// id.
			insertBackRule(dataBackup);
			flag = true;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return flag;
	}
	
	/**
	 * 查询未绑定任务的备份规则，并附带指定id的规则
	 * @param id 备份规则id
	 * @return
	 * @throws DubboProviderException
	 */
	@Override
	public List<DataBackupRule> findNoneBindTask(String id)
			throws DubboProviderException {
		try {
			// Rules not yet bound to a task are loaded first. When an id is given, that rule is
			// appended after them whether or not it is bound.
			List<DataBackupRule> dataBackups = dataBackupRuleMapper.findNoneBindTask(id);
			if(StringUtils.isNotBlank(id)){
				DataBackupRule dataBackup = dataBackupRuleMapper.findById(id);
				dataBackups.add(dataBackup);
			}
			return dataBackups;
		} catch (DaoException e) {
			log.error(e.getMessage(), e);
			throw new DubboProviderException(e);
		}
	}
	
	/**
	 * 验证名称是否存在
	 * @param dataBackup
	 * @return
	 * @throws DubboProviderException
	 */
	@Override
	public boolean checkName(DataBackupRule dataBackup)
			throws DubboProviderException {
		boolean flag = false;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", dataBackup.getName());
			List<DataBackupRule> list = dataBackupRuleMapper.findByName(map);
			// The result is true when any rule is returned for this name.
			if (list.size() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}

	@Override
	public boolean checkIsUse(String id) throws DubboProviderException {
		boolean flag = false;
		try {
			int count = dataBackupRuleMapper.checkIsUse(id);
			// A rule counts as in use when the mapper's count is positive.
			if (count > 0) {
				flag = true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return flag;
	}
	
	@Override
	public List<DataBackupDetail> getSelectMD(String backupId)
			throws DubboProviderException {
		try {
			// The selected metadata details for the backup are returned as the mapper gives them.
			// Failures are wrapped in DubboProviderException.
			return dataBackupRuleMapper.getSelectMD(backupId);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
	}

	@Override
	public BaseInterfaceMapper<DataBackupRule> getMapper() {
		return this.dataBackupRuleMapper;
	}

	

}
