package com.weltedex.db.mapper;

import com.weltedex.common.framework.Exception.DaoException;
import com.weltedex.entity.db.DataBackupDetail;
import com.weltedex.entity.db.DataBackupRule;

import java.util.List;

/**
 * 数据备份规则dao层
 */
public interface DataBackupRuleMapper extends BaseInterfaceMapper<DataBackupRule> {

    /**
     * 根据备份方案id校验是否被备份任务所绑定
     *
     * @param id
     */
    public int checkIsUse(String id) throws DaoException;

    /**
     * 获取未被绑定到备份任务的备份方案集合（任务id为该id的除外）
     */
    public List<DataBackupRule> findNoneBindTask(String taskId) throws DaoException;

    /**
     * Returns DataBackupDetail rows, not rules, selected by a backup rule id.
     */
    public List<DataBackupDetail> getSelectMD(String ruleId) throws DaoException;

}
