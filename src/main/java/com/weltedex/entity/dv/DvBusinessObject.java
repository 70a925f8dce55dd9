/*
 * Describes a business object record on top of TrackableEntity: a name, a categoryId string,
 * status and ifconfig strings, an update date and a list of DvBusinessObjectSub entries. The
 * accessors do no checking.
 */
package com.weltedex.entity.dv;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;
import java.util.List;

public class DvBusinessObject extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String categoryId;
    private String status;
    private String ifconfig;
    /**
     * The Date is stored and returned as the same mutable object, so changing it through
     * getUpdateDate changes this record.
     */
    private Date updateDate;
    /**
     * The link to DvBusinessObjectSub is held both here and in each sub's businessId. Setting this
     * list does not update those ids, and the list is kept by reference.
     */
    private List<DvBusinessObjectSub> dvBusinessObjectSub;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIfconfig() {
        return ifconfig;
    }

    public void setIfconfig(String ifconfig) {
        this.ifconfig = ifconfig;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public List<DvBusinessObjectSub> getDvBusinessObjectSub() {
        return dvBusinessObjectSub;
    }

    public void setDvBusinessObjectSub(List<DvBusinessObjectSub> dvBusinessObjectSub) {
        this.dvBusinessObjectSub = dvBusinessObjectSub;
    }
}
