/*
 * Describes one dimension or metric on top of TrackableEntity. It is the element type of the lists
 * in DataParam, DimAndMets, DvBusinessObjectDetail and ExecuteResult.legendData, so a field added
 * here is carried by all of them.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class DvDimensionMetric extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String columnId;
    private String businessId;
    private String businessSubId;
    private String dimMetType;
    /**
     * expression is plain text; this class does not parse it or check it against field or
     * fieldType.
     */
    private String expression;
    private String field;
    private String fieldType;
    /**
     * computerType and isComputer are independent Strings. Nothing here requires computerType to
     * be set when isComputer is, or the reverse.
     */
    private String computerType;
    private String isComputer;
    /**
     * Both dates are held as the mutable objects passed in, and neither is set automatically.
     */
    private Date createDate;
    private Date updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessSubId() {
        return businessSubId;
    }

    public void setBusinessSubId(String businessSubId) {
        this.businessSubId = businessSubId;
    }

    public String getDimMetType() {
        return dimMetType;
    }

    public void setDimMetType(String dimMetType) {
        this.dimMetType = dimMetType;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getComputerType() {
        return computerType;
    }

    public void setComputerType(String computerType) {
        this.computerType = computerType;
    }

    public String getIsComputer() {
        return isComputer;
    }

    /**
     * With a String type the accessor is getIsComputer, giving the bean property isComputer; any
     * text, including null, is accepted.
     */
    public void setIsComputer(String isComputer) {
        this.isComputer = isComputer;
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
