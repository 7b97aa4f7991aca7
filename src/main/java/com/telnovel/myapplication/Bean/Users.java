/*
 * Record of the signed-in account as kept in the local database: identity fields, credentials,
 * avatar path, role and an address, all as strings. It only stores values, and a few fields have
 * only setters in this class.
 */
package com.telnovel.myapplication.Bean;

/**
 * 登录的用户，保存在本地数据库 ResultDB 中。
 */
public class Users {
    private String id;
    private String username;
    private String usernumber;
    private String password;
    private String avatar_path;
    private String identity;
    /**
     * The all-caps field name produces the accessor names getIP and setIP.
     */
    private String IP;

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }
}
