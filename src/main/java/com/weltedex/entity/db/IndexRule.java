/*
 * Describes an index rule that ties an index (indexId, indexName, indexDoctype) to metadata
 * (metadataId, metadataTypeId, metadataVersionId) and carries its column mappings in columnList.
 * Every field is set on its own, and nothing is derived or validated.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;
import java.util.List;

public class IndexRule extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    /**
     * type and status are free-form strings; this class defines no allowed values for either.
     */
    private String status;
    /**
     * indexId and indexName are stored separately; updating one leaves the other unchanged.
     */
    private String indexId;
    private String indexName;
    private String indexDoctype;
    private String metadataId;
    private String metadataTypeId;
    private String metadataVersionId;
    /**
     * Kept by reference: setColumnList stores the caller's list and getColumnList returns that
     * same list, so adding to the returned list changes this rule; it is null until set, and
     * assigning it does not set indexRuleId on the mappings inside.
     */
    private List<IndexRuleMapping> columnList;
    /**
     * createDate and updateDate are held by reference and are not updated automatically by any
     * setter.
     */
    private Date createDate;
    private Date updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getIndexDoctype() {
        return indexDoctype;
    }

    public void setIndexDoctype(String indexDoctype) {
        this.indexDoctype = indexDoctype;
    }

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    public String getMetadataTypeId() {
        return metadataTypeId;
    }

    public void setMetadataTypeId(String metadataTypeId) {
        this.metadataTypeId = metadataTypeId;
    }

    public String getMetadataVersionId() {
        return metadataVersionId;
    }

    public void setMetadataVersionId(String metadataVersionId) {
        this.metadataVersionId = metadataVersionId;
    }

    public List<IndexRuleMapping> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<IndexRuleMapping> columnList) {
        this.columnList = columnList;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
