/*
 * Public-field data holder for a user entry with id, nickname, geyan, picture, sex, address, and
 * province and city ids.
 */
package com.bw.xzbuluo.model;

public class Paihang {
    public String id;
    public String nickname;
    public String geyan;
    public String pic;
    public String sex;
    public String address;
    public String province_id;
    public String city_id;
}
