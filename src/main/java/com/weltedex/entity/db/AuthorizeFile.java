/*
 * Entity giving a database user a role on a file storage within a filesystem configuration, with a
 * remark, a status and a creation date. Links are held as String ids, and the accessors store and
 * return values as given, without validation.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

import java.util.Date;

public class AuthorizeFile extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String databaseUserId;
    private String filesystemConfigId;
    private String fileStorageId;
    /**
     * Free-form String; the class does not restrict which roles are allowed.
     */
    private String role;
    private String remark;
    private String status;
    /**
     * The getter returns this same mutable Date and the setter keeps the caller's instance, so a
     * caller that changes it changes the entity.
     */
    private Date createDate;

    public String getDatabaseUserId() {
        return databaseUserId;
    }

    public void setDatabaseUserId(String databaseUserId) {
        this.databaseUserId = databaseUserId;
    }

    public String getFilesystemConfigId() {
        return filesystemConfigId;
    }

    public void setFilesystemConfigId(String filesystemConfigId) {
        this.filesystemConfigId = filesystemConfigId;
    }

    public String getFileStorageId() {
        return fileStorageId;
    }

    public void setFileStorageId(String fileStorageId) {
        this.fileStorageId = fileStorageId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
