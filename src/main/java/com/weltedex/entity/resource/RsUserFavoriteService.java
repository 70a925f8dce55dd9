/*
 * Links a userId to a serviceId; the bean holds just these two strings and does not check for
 * duplicates or nulls.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

public class RsUserFavoriteService extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String serviceId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
