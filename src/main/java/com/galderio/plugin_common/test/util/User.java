package com.galderio.plugin_common.test.util;

// 占位实体类：setter不保存数据，getter返回固定字符串
public class User {
    public void setUid(int uid) {
    }

    public void set_user_name(String uname) {
    }

    public void set_usr_address(String uaddress) {
    }

    /**
     * Returns a String, while setUid takes an int.
     */
    public String getUid() {
        return "getUid";
    }

    public String getUname() {
        return "getUname";
    }

    public String getUaddress() {
        return "getUaddress";
    }

}
