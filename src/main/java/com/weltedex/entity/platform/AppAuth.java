/*
 * Mutable bean on top of TrackableEntity that pairs an appId with a tenantId. Both setters store
 * the string as given, so null, empty or duplicate pairs pass through unchecked.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class AppAuth extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String tenantId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
