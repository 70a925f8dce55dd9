/*
 * Entity recording one item of a backup rule: the rule id, a metadata id, a storage manager id and
 * the creation date, each a plain field with no checks.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DataBackupDetail extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String ruleId;
    private String metadataId;
    private String storageManagerId;
    /**
     * Stored by reference: the getter hands out the same mutable Date the setter received, so a
     * caller's edits reach the entity.
     */
    private Date createDate;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getStorageManagerId() {
        return storageManagerId;
    }

    public void setStorageManagerId(String storageManagerId) {
        this.storageManagerId = storageManagerId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
