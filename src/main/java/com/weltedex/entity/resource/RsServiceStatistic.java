/*
 * Counts the failed and the successful calls of one service for a statisticDate, as a plain
 * mutable bean.
 */
package com.weltedex.entity.resource;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class RsServiceStatistic extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String serviceId;
    /**
     * Integer counts may be null, and summing or comparing them unboxed throws
     * NullPointerException, so a total such as failNum 3 plus successNum 7 giving 10 needs both
     * set.
     */
    private Integer failNum;
    private Integer successNum;
    private Date statisticDate;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public Integer getFailNum() {
        return failNum;
    }

    public void setFailNum(Integer failNum) {
        this.failNum = failNum;
    }

    public Integer getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(Integer successNum) {
        this.successNum = successNum;
    }

    public Date getStatisticDate() {
        return statisticDate;
    }

    public void setStatisticDate(Date statisticDate) {
        this.statisticDate = statisticDate;
    }
}
