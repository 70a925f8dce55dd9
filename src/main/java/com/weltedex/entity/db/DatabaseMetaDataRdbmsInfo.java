/*
 * Entity for one column of a metadata version on a relational store: display and field names,
 * type, length, nullability and key flags, default value, sort position, and options for key
 * generation, distribution and partitioning. Each row belongs to one version through
 * metaDataVersionId, and all values are kept as given.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DatabaseMetaDataRdbmsInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String metaDataVersionId;
    private String name;
    private String fieldName;
    private String fieldType;
    /**
     * A String, like the COLUMN_SIZE that RelDataBaseUtils.findTableColumnList returns, so it can
     * hold empty or non-numeric text and must be parsed before numeric use.
     */
    private String length;
    /**
     * findTableColumnList reports nullability and primary-key membership as "1" or "0" Strings.
     * isNull and isKey are Strings too, but this class does not limit them to those values.
     */
    private String isNull;
    private String isKey;
    private String defaultValue;
    /**
     * Boxed, so null when unset; sorting by it must handle null before unboxing.
     */
    private Integer sortNumber;
    private String isAdd;
    private String keyGenerateWay;
    /**
     * Integer options that may be null.
     */
    private Integer distributed;
    private Integer partitioned;

    public String getMetaDataVersionId() {
        return metaDataVersionId;
    }

    public void setMetaDataVersionId(String metaDataVersionId) {
        this.metaDataVersionId = metaDataVersionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getIsNull() {
        return isNull;
    }

    public void setIsNull(String isNull) {
        this.isNull = isNull;
    }

    public String getIsKey() {
        return isKey;
    }

    public void setIsKey(String isKey) {
        this.isKey = isKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    public String getKeyGenerateWay() {
        return keyGenerateWay;
    }

    public void setKeyGenerateWay(String keyGenerateWay) {
        this.keyGenerateWay = keyGenerateWay;
    }

    public Integer getDistributed() {
        return distributed;
    }

    public void setDistributed(Integer distributed) {
        this.distributed = distributed;
    }

    public Integer getPartitioned() {
        return partitioned;
    }

    public void setPartitioned(Integer partitioned) {
        this.partitioned = partitioned;
    }
}
