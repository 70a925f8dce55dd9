/*
 * Describes a doctype that belongs to the index manager given by indexManagerId, with created and
 * isImport flags kept as strings and named values for them declared as constants.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class IndexDoctype extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    /** created: the doctype mapping exists in the index. */
    public static final String CREATED_TRUE = "1";

    /** isImport: the doctype was not imported from an existing index mapping. */
    public static final String ISIMPORT_FALSE = "0";

    private String name;
    /**
     * name and doctype are separate strings; nothing here ties one to the other.
     */
    private String doctype;
    private String indexManagerId;
    /**
     * The setter accepts any string, and only "1" for created and "0" for isImport have named
     * constants, so other values are a convention among callers; compare with
     * CREATED_TRUE.equals(created) rather than ==, which tests identity and can fail for equal
     * text read from elsewhere.
     */
    private String created;
    private String isImport;
    /**
     * Held by reference; the getter returns the same Date that was set.
     */
    private Date updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getIndexManagerId() {
        return indexManagerId;
    }

    public void setIndexManagerId(String indexManagerId) {
        this.indexManagerId = indexManagerId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getIsImport() {
        return isImport;
    }

    public void setIsImport(String isImport) {
        this.isImport = isImport;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
