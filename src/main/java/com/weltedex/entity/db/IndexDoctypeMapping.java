/*
 * Describes one field of a doctype mapping, linked by doctypeId: the field name, comment, type,
 * index, format and null value as strings, store and geohash as nullable Booleans, and an update
 * date.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class IndexDoctypeMapping extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String doctypeId;
    private String field;
    private String comment;
    private String type;
    /**
     * index is a plain string here, not a number and not a reference to an index record.
     */
    private String index;
    private String format;
    private String nullValue;
    /**
     * Boolean, not boolean: store and geohash can be null as well as true or false, and using a
     * null one in an if test unboxes it and throws NullPointerException.
     */
    private Boolean store;
    private Boolean geohash;
    /**
     * Held by reference and never set by the other setters, so callers update it themselves.
     */
    private Date updateDate;

    public String getDoctypeId() {
        return doctypeId;
    }

    public void setDoctypeId(String doctypeId) {
        this.doctypeId = doctypeId;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getNullValue() {
        return nullValue;
    }

    public void setNullValue(String nullValue) {
        this.nullValue = nullValue;
    }

    public Boolean getStore() {
        return store;
    }

    public void setStore(Boolean store) {
        this.store = store;
    }

    public Boolean getGeohash() {
        return geohash;
    }

    public void setGeohash(Boolean geohash) {
        this.geohash = geohash;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
