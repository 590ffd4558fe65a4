/*
 * Collects the server addresses the app calls as string constants, each formed by appending a path
 * segment to the base address in Host, so changing Host moves every endpoint built from it. Most
 * constants are independent of one another; Yuanwangpaihang is instead built from Xuyuan with a
 * query string appended. Some names resolve to identical strings, such as qiandao and qiandaolist,
 * and Shengxiaopeidui and Shengxiaopeiduiview, so either name of a pair reaches the same path.
 */
package com.bw.xzbuluo.constants;

/**
 * Declared as an interface, so its fields are implicitly public, static and final; callers read
 * them as MyUrls.Login and so on, and each value is a compile-time constant.
 */
public interface MyUrls
{
    // 域名
    final String Host = "http://app.service.example/xingzuoapp202/";
    
    /**
     * Holds the same string as Host, yet no endpoint here is built from it, so editing Host alone
     * leaves ImgHost at the old address.
     */
    final String ImgHost = "http://app.service.example/xingzuoapp202/";
    
   
    // 登录
    final String Login = Host + "login";
    // 注册
    final String Register = Host + "register";
    // 修改密码
    final String Changepassword = Host + "changepassword";
    // 忘记密码
    final String Forgetpassword = Host + "forgetpassword";
    // 获取版本信息
    final String Getversion = Host + "getversion";
    // 获取个人信息
    final String Profile = Host + "profile";
    // 按手机号获取用户信息
    final String Getuserinfobytel = Host + "getuserinfobytel";
    // 按用户名获取用户信息
    final String Getuserinfobyusername = Host + "getuserinfobyusername";
    // 修改个人信息
    final String UpdateProfile = Host + "updateProfile";
    /**
     * Differs from UpdateProfile above in both spelling and case, so the two are distinct paths
     * rather than aliases.
     */
    final String Changeprofile = Host + "changeprofile";
    // 上传头像
    final String Changeface = Host + "changeface";
    // 获取相关信息
    final String Getxiangguan = Host + "getxiangguan";
    /**
     * Appends a suffix to the same stem as Getxiangguan, giving a sibling path directly under Host
     * rather than a sub-path of it.
     */
    final String Getxiangguan_detail = Host + "getxiangguan_detail";
    // 填写留言
    final String Guestbook = Host + "guestbook";
    
    // 星座相关
    // 星座运势每日查询
    final String Xingzuoyunshiview = Host + "xingzuoyunshiview";
    // 星座密码查看
    final String Xingzuomimaview = Host + "xingzuomimaview";
    // 星座配对查看
    final String Xingzuopeiduiview = Host + "xingzuopeiduiview";
    // 星座查询查看
    final String Xingzuochaxunview = Host + "Xingzuochaxunview";
    // 生肖查询查看
    final String Xingzuoshengxiao = Host + "xingzuoshengxiaoview";
    // 称骨
    final String Chenggu = Host + "chenggu";
    // 星座血型查看
    final String Xingzuoxuexingview = Host + "xingzuoxuexingview";
    // 生肖配对测试
    final String Shengxiaopeidui = Host + "shengxiaopeiduiview";
    // 猜你喜欢
    final String Cainixihuan = Host + "cainixihuan";
    // 姓名配对
    final String Name_peidui = Host + "name_Peidui";
    // 姓名测试
    final String Name_Test = Host + "name_Test";
    // 血型配对
    final String Xuexingpeiduiview = Host + "xuexingpeiduiview";
    // 测字
    final String Cezi = Host + "cezi";
    // 生肖配对查看
    final String Shengxiaopeiduiview = Host + "shengxiaopeiduiview";
    
    final String Whotest = Host + "whotest";
    // 前世
    final String Qianshi = Host + "qianshi";
    
    // 星闻
    final String Xingxun = Host + "xingxun";
    
    /**
     * Xingxunview and Xingxungood, like Xingxun, are appended straight to Host; none of them nests
     * under another.
     */
    final String Xingxunview = Host + "xingxunview";
    
    final String Xingxungood = Host + "xingxungood";
    
    // 许愿
    final String Xuyuan = Host + "xuyuan";
    
    /**
     * Xuyuanpost, Xuyuanlazhu and xuyuandel each form a flat path under Host, and the lower-case
     * name xuyuandel must be referenced exactly as spelled.
     */
    final String Xuyuanpost = Host + "xuyuanpost";
    
    final String Xuyuanlazhu = Host + "xuyuanlazhu";
    
    final String xuyuandel = Host + "xuyuandel";
    
    /**
     * The Liaoliao constants follow the same flat pattern, with liaoliaodel again starting in
     * lower case.
     */
    final String Liaoliao = Host + "liaoliao";
    
    final String Liaoliaopost = Host + "liaoliaopost";
    
    final String Liaoliaogood = Host + "liaoliaogood";
    
    final String Liaoliaoview = Host + "liaoliaoview";
    
    final String liaoliaodel = Host + "liaoliaodel";
    
    // 愿望列表与排行榜
    final String Yuanwanglist = Host + "yuanwanglist";
    
    /**
     * Derived from Xuyuan rather than Host, so the value is Host + "xuyuan" +
     * "?order_field=height"; because a query string is already present, any further parameter
     * added to this URL must begin with & rather than ?.
     */
    final String Yuanwangpaihang = Xuyuan + "?order_field=height";
    
    final String Zanlist = Host + "zanlist";
    
    // 解梦
    final String Jiemenglist = Host + "jiemenglist";
    
    final String Jiemengsearch = Host + "jiemengsearch";
    
    final String Jiemengview = Host + "jiemengview";
    
    // 测试
    final String Ceshi = Host + "ceshilist";
    
    /**
     * Ceshi above points at the ceshilist path, so Ceshi and Ceshiviewlist are different endpoints
     * despite the similar names.
     */
    final String Ceshiview = Host + "ceshiview";
    
    final String Ceshigood = Host + "ceshigood";
    
    final String Ceshibad = Host + "ceshibad";
    
    final String Ceshiviewlist = Host + "ceshiviewlist";
    
    final String Ceshiviewanswer = Host + "ceshiviewanswer";
    
    // 个人空间
    final String Space = Host + "space";
    // 我的好友
    final String Myfriends = Host + "myfriends";
    
    // 收藏
    final String Favlist = Host + "favlist";
    
    final String Fav = Host + "fav";
    
    final String Delfav = Host + "delfav";
    /**
     * Its own noticedel path under Host, even though it sits among the favourites constants.
     */
    final String NoticeDel = Host + "noticedel";
    // 我的评论
    final String Commentlist = Host + "commentlist";
    
    final String Commentpost = Host + "commentpost";
    
    final String Commentgood = Host + "commentgood";
    
    // 我的留言
    final String MessageStatus = Host + "messageStatus";
    final String MessageListSingleDel = Host + "messageListSingleDel";
    // 系统消息
    final String Sysnotice = Host + "sysnotice";
    
    final String News = Host + "news";
    
    // 首页
    final String IndexHotMember = Host + "indexHotMember";
    final String IndexLiaoliao = Host + "indexLiaoliao";
    final String IndexNews = Host + "indexNews";
    final String IndexFate = Host + "indexFate";
    
    // 签到接口
    final String qiandao = Host + "qiandao";
    // 签到记录
    final String qiandaolist = Host + "qiandao";
    
    final String UserRoute = Host + "userRoute";
    
    final String mygift = Host + "mygift";
    
    final String gift = Host + "gift";
    
    final String buygift = Host + "buygift";
    
    final String forgift = Host + "forgift";
    
    final String task = Host + "task";
    
    final String love = Host + "love";
    // 灵签
    final String Lingqianview = Host + "lingqianview";
    
    final String meiliTop = Host + "meiliTop";
    
    /**
     * From here on public static final is written out; inside an interface this changes nothing
     * compared with the bare final used above.
     */
    public static final String mybag = Host + "mybag";
    
    public static final String indexTap = Host + "indexTap";
    
    public static final String gettask = Host + "gettask";
    
    public static final String findFate = Host + "findFate";
    
    public static final String recommendFriends = Host + "recommendFriends";
    
    public static final String taskAction = Host + "taskAction";
    
    public static final String getInit = Host + "getInit";
}
