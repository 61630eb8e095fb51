/*
 * Holds a platform user row of FR_T_USER, mapped field by field, and also issues and clears the
 * HTTP cookie used for automatic login. createAutoLoginToken puts the id in front of a SHA-256 hex
 * digest of id, name and password. addCookies sends this token for two weeks, and
 * UserControl.getAutoLoginUser parses the id back from the cookie, rebuilds the token and compares
 * the two.
 */
package com.fr.fs.base.entity;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Types;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * A platform user (table FR_T_USER). The root manager is no row: UserControl builds it with id -999.
 */
public class UserInfo implements Serializable {

    /**
     * UserControl.getAutoLoginUser looks for a cookie of this name.
     */
    public static final String AUTO_LOGIN_COOKIE = "fr_fs_auto_login";
    /**
     * This is 14 days in seconds, 14 * 24 * 3600 = 1,209,600, the unit Cookie.setMaxAge expects.
     */
    private static final int COOKIE_AGE = 14 * 24 * 3600;

    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            UserInfo.class,
            new Table("FR_T_USER"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                    new CommonFieldColumnMapper("username", Types.VARCHAR, new ColumnSize(255), false),
                    new CommonFieldColumnMapper("password", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("realname", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("email", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("mobile", Types.VARCHAR, new ColumnSize(255), true)
            }, null);

    /**
     * -1 by default; UserControl builds the root manager with -999 through the four-argument
     * constructor.
     */
    private long id = -1;
    private String username;
    private String password;
    private String realname;
    private String email;
    private String mobile;

    public UserInfo() {
    }

    /**
     * UserControl.getSuperManager uses this constructor and passes null as realname.
     */
    public UserInfo(long id, String username, String password, String realname) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.realname = realname;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The auto-login token: the id and a digest of id, name and password, so it ends with a password change.
     */
    public String createAutoLoginToken() throws Exception {
        // A new MessageDigest is made on each call, so calls share no digest state.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Newlines keep the parts apart: id 1 with name "23" and id 12 with name "3" give
        // different inputs. A null name or password is concatenated as the text null.
        byte[] digest = md.digest((id + "\n" + username + "\n" + password).getBytes("UTF-8"));
        // Signum 1 makes the digest read as a positive number, and toString(16) drops leading
        // zeros, so the hex part is at most 64 characters; id 5 gives "5_" followed by that hex,
        // which fits the pattern UserControl checks before it parses the id.
        return id + "_" + new BigInteger(1, digest).toString(16);
    }

    /**
     * Sets the auto-login cookie for this user.
     */
    public void addCookies(HttpServletResponse res) throws Exception {
        // The token is rebuilt from the current id, name and password, so a cookie issued before a
        // password change no longer equals it.
        res.addCookie(createCookie(createAutoLoginToken(), COOKIE_AGE));
    }

    /**
     * Clears the auto-login cookie.
     */
    public void removeCookies(HttpServletResponse res) {
        // Sending the same name and path with max age 0 tells the browser to delete the stored
        // cookie.
        res.addCookie(createCookie("", 0));
    }

    private static Cookie createCookie(String value, int age) {
        Cookie cookie = new Cookie(AUTO_LOGIN_COOKIE, value);
        // Path "/" sends the cookie with every request to the host, and the clearing cookie must
        // use the same path to replace it.
        cookie.setPath("/");
        // HttpOnly keeps scripts in the page from reading the token.
        cookie.setHttpOnly(true);
        cookie.setMaxAge(age);
        return cookie;
    }
}
