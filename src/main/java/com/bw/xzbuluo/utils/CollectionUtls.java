/*
 * Keeps a per-user favourite flag for each item in a private SharedPreferences file, keyed by the
 * current user id followed by the item id. init must run before either static accessor, because
 * both go through the instance and context it sets.
 */
package com.bw.xzbuluo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.base.DataManager;

/**
 * 收藏管理
 */
public class CollectionUtls {

    private static MyApplication appContext;
    private static CollectionUtls instance;

    private CollectionUtls () {
    }

    public static void init(MyApplication myApplication) {
        appContext = myApplication;
        instance = new CollectionUtls();
    }

    private SharedPreferences getSp(){
        return appContext.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
    }

    private static final String SESSION = "collection";

    public static void setcollection(String id,boolean iscollection){
        instance.getSp().edit().putBoolean(DataManager.getUserId()+id,iscollection).commit();
    }
    /**
     * Items that were never stored read as false.
     */
    public static boolean getcollection(String id){
       return  instance.getSp().getBoolean(DataManager.getUserId()+id,false);
    }
}
