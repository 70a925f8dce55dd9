/*
 * Describes one entry tied to a work manager id, with a name, an address, a flag, a parameter
 * string and a method string, each stored as plain text.
 */
package com.weltedex.entity.dg;

import com.weltedex.common.framework.domain.TrackableEntity;

public class DgServerSummary extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String workManagerId;
    private String name;
    private String address;
    /**
     * flag, parameter and method are all free-form Strings; no format or set of allowed values is
     * enforced here, so callers must agree on them.
     */
    private String flag;
    private String parameter;
    private String method;

    public String getWorkManagerId() {
        return workManagerId;
    }

    public void setWorkManagerId(String workManagerId) {
        this.workManagerId = workManagerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
