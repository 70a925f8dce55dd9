package com.weltedex.workflow;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A node log message: end time, log type and the values the node hands back.
 */
public class NodeMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** time the node finished */
    private Date endDate;
    /** kind of log record ("1" = node run log) */
    private String logType;
    /** values the node hands back; never null */
    private Map<String, Object> responseMap = new HashMap<String, Object>();

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public Map<String, Object> getResponseMap() {
        return responseMap;
    }

    public void setResponseMap(Map<String, Object> responseMap) {
        this.responseMap = responseMap;
    }
}
