/*
 * Database calls for backup detail rows on this package's own base mapper, adding a list lookup
 * and a bulk delete keyed by backup rule id.
 */
package com.weltedex.db.mapper;

import com.weltedex.entity.db.DataBackupDetail;

import java.util.List;

public interface DataBackupDetailMapper extends BaseInterfaceMapper<DataBackupDetail> {

    /**
     *  根据备份规则id，查询所有对应的备份详情集合
     * @param backId
     */
    public List<DataBackupDetail> findListByBackId(String backId);

    public boolean deleteByRuleId(String backRuleId);

}
