package com.fr.fs.privilege.auth;

import com.fr.fs.base.entity.UserInfo;

import java.io.Serializable;

/**
 * The login of a platform user, kept in the session under "fr_fs_auth_key".
 */
public class FSAuthentication implements Serializable {

    public static final String KEY = "fr_fs_auth_key";

    private UserInfo userInfo;

    public FSAuthentication(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
