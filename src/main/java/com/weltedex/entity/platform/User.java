/*
 * Bean for a user account on top of TrackableEntity: a userName and a loginName, a password
 * string, roleId and tenantId as strings, and create and update dates. Every accessor reads or
 * writes its field directly, with no validation or conversion.
 */
package com.weltedex.entity.platform;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class User extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String loginName;
    /**
     * The getter returns exactly what the setter stored; this class applies no transformation to
     * the value.
     */
    private String passWord;
    private String roleId;
    private String tenantId;
    /**
     * The Date getters return the stored objects themselves, so a caller that mutates a returned
     * Date changes this entity too.
     */
    private Date createDate;
    private Date updateDate;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
