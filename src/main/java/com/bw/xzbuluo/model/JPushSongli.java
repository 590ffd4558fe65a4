/*
 * Public-field data holder for a gift notification, with sender and receiver ids and nicknames,
 * the gift name and a remark.
 */
package com.bw.xzbuluo.model;

public class JPushSongli {
    public String member_id;
    public String nickname;            //送礼人
    public String gift_name;         //礼物名
    public String post_member_id;    //收礼人
    public String post_nickname;    //收礼人
    public String remark;         //内容
}
