/*
 * Entity holding a user name, a password and a status, all Strings stored as given.
 */
package com.weltedex.entity.db;

import com.weltedex.common.framework.domain.TrackableEntity;

public class AuthorizeUser extends TrackableEntity {

    private static final long serialVersionUID = 1L;

    private String userName;
    /**
     * The accessors neither encode nor hide the value, so getPassWord returns exactly what the
     * setter received.
     */
    private String passWord;
    private String status;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
