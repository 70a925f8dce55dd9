/*
 * Describes one service: an sId, a service name and a flag name, a url, a configure string, a
 * status, a catalogId, a creation time and a string map pageValue. Setters store values unchecked,
 * and the Map and Date fields keep the caller's objects, so a change made through either side
 * shows in both.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;
import java.util.Map;

public class RsServiceInfo extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String sId;
    private String serviceName;
    private String flagName;
    private String url;
    private String configure;
    private String status;
    private String catalogId;
    private Date createDate;
    /**
     * Null until setPageValue is called; the getter returns the stored map itself.
     */
    private Map<String, String> pageValue;

    /**
     * By JavaBeans decapitalisation, getSId and setSId define a property named SId, not sId,
     * because its first two letters are capitals.
     */
    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getFlagName() {
        return flagName;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getConfigure() {
        return configure;
    }

    public void setConfigure(String configure) {
        this.configure = configure;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Map<String, String> getPageValue() {
        return pageValue;
    }

    public void setPageValue(Map<String, String> pageValue) {
        this.pageValue = pageValue;
    }
}
