/*
 * Read-only record of a recommended user's six string fields, plus a public isSelected flag that
 * is false by default and can be set directly to keep selection state with the item.
 */
package com.bw.xzbuluo.model;

public class RecommendFriend {
    private String sex;
    private String user_pic;
    private String xingzuo;
    private String city_name;
    private String sns_key;
    private String tel;
    public boolean isSelected;

    public String getSex() {
        return sex;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getSns_key() {
        return sns_key;
    }

    public String getTel() {
        return tel;
    }
}
