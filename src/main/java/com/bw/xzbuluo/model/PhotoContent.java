/*
 * Holds one user record that is read only through getters. It has ten string fields, such as id,
 * nickname, pic, city_name and tel, and two int fields, ppd and xihuan. With no setters, the
 * private fields can be filled only by direct field access, such as reflection-based JSON mapping.
 * The int fields stay 0 when they are not set.
 */
package com.bw.xzbuluo.model;

public class PhotoContent {
    private String id;
    private String nickname;
    private String pic;
    private String xingzuo;
    private String sex;
    private String nian;
    private String city_name;
    private int ppd;
    private String aihao;
    private int xihuan;
    private String sns_key;
    private String tel;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public String getSex() {
        return sex;
    }

    public String getNian() {
        return nian;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getPpd() {
        return ppd;
    }

    public String getAihao() {
        return aihao;
    }

    public int getXihuan() {
        return xihuan;
    }

    public String getSns_key() {
        return sns_key;
    }

    public String getTel() {
        return tel;
    }
}
