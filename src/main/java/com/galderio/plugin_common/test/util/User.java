/*
 * Holds a user's id, name and address as strings; setUid stores the int id as its decimal text, so
 * 7 becomes "7".
 */
package com.galderio.plugin_common.test.util;

// 用户实体类
public class User {
    private String uid, uname, uaddress;

    public void setUid(int uid) {
        this.uid = String.valueOf(uid);
    }

    public void set_user_name(String uname) {
        this.uname = uname;
    }

    public void set_usr_address(String uaddress) {
        this.uaddress = uaddress;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUaddress() {
        return uaddress;
    }

}
