/*
 * Mutable bean for one application log line: the app's id and name, a timestamp, the message text,
 * a status, and the ip and host it came from. It carries the same seven string fields as
 * AppServerLog, and no setter checks or converts its input.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

public class AppOperationLog extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String appName;
    /**
     * Kept as text rather than a Date, so ordering by it compares characters: "9:05" sorts after
     * "10:00".
     */
    private String datetime;
    private String logContent;
    private String status;
    private String ip;
    private String host;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
