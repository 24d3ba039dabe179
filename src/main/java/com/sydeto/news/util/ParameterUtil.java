/*
 * Builds the common request parameter maps. Tokens come from Token, the platform is a fixed
 * string, the version name and code come from the PackageManager of InitApp.AppContext, and the
 * channel comes from ChannelUtil. paramentMap returns all six entries, while
 * editeSydetoParamentMap returns only the two tokens.
 */
package com.sydeto.news.util;

import android.content.pm.PackageManager;

import com.sydeto.news.InitApp;

import java.util.HashMap;

public class ParameterUtil {

    private static String app_plantform(){
        return "android";
    }
    private static int app_versioncode(){
        // Stays 0 if the package lookup fails.
        int versionCode=0;
        try {
            PackageManager pm=InitApp.AppContext.getApplicationContext().getPackageManager();
             versionCode=pm.getPackageInfo(InitApp. AppContext.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static String app_versionname(){
        // Stays empty if the package lookup fails.
        String versionName="";
        try {
            versionName=InitApp.AppContext.getApplicationContext().getPackageManager().getPackageInfo(InitApp.AppContext.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    public static String access_token(){
        return  Token.getToken();
    }

    public static HashMap<String,Object> paramentMap(){
        // Each call builds a fresh map, so callers can add their own entries without affecting
        // other callers.
        HashMap<String,Object> params=new HashMap<>();
        params.put("access_token",access_token());
        params.put("user_token", Token.getUser_token());
        params.put("app_plantform",app_plantform());
        params.put("app_versionname",app_versionname());
        // The version code goes in as a string; for example, 42 becomes "42".
        params.put("app_versioncode",String.valueOf(app_versioncode()));
        params.put("app_channel", ChannelUtil.getChannel(InitApp.AppContext));
        return params;
    }
    public static HashMap<String,Object> editeSydetoParamentMap(){
        HashMap<String,Object> params=new HashMap<>();
        params.put("access_token",access_token());
        params.put("user_token", Token.getUser_token());
        return params;
    }
}
