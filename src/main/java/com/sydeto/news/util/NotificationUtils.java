/*
 * Routes a tapped push notification to the right screen. dispathIntent first checks whether
 * MainActivity is the root of a running task. If it is not, startApp launches StartActivity and
 * keeps the content id and tag both in the static MsgBody fields and in intent extras. Otherwise
 * gotoPushActivity picks a detail screen from the tag and opens it in a new task. The remaining
 * methods read the device manufacturer and a private "huaweipush" preference that records whether
 * Huawei push may be used.
 */
package com.sydeto.news.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sydeto.news.MainActivity;
import com.sydeto.news.StartActivity;
import com.sydeto.news.module.flash.FlashDetailActivity;
import com.sydeto.news.module.news.comment.NewsCommentActivity;

import java.util.List;

public class NotificationUtils {

    /**
     * Tag values select the destination in gotoPushActivity: news detail, sydeto news and cold
     * think open NewsCommentActivity with different extras, and flash opens FlashDetailActivity.
     */
    public static final int TAG_NEWS_DETAIL = 1000;
    public static final int TAG_NEWS_SYDETO = 1001;
    public static final int TAG_FLASH = 1002;
    public static final int TAG_COLD_THINK = 1003;


    public static final String NEWS_ID ="news_id";
    public static final String LIVE_ID = "live_id";
    public static final String MNEWS_ID ="mnews_id";
    public static final String COLD_THINK_ID ="cold_think_id";

    /**
     * Extra keys passed to NewsCommentActivity; news_id has the same value as the public NEWS_ID.
     */
    private static final String type="news_type";
    private static final String news_id="news_id";
    private static final String parse_count = "prse_count";

    /**
     * Process-wide static holder for a pending push message, where a tag of -1 means nothing is
     * pending; reset restores that state, with id "0" and an empty Huawei JSON string.
     */
    public static class MsgBody{
        public static String MSG_ID;
        public static int MSG_TAG = -1;
        public static String HUAWEI_PUSH_JSON;

        public static void reset(){
            MSG_TAG = -1;
            MSG_ID = "0";
            HUAWEI_PUSH_JSON = "";
        }
    }

    /**
     * dispatch intent
     * @param context
     */
    public static void dispathIntent(Context context, String contentId,int Tag){
        // When the main screen is not running, the app is started through StartActivity instead of
        // opening the detail screen directly, so the id and tag travel with that launch.
        if (!isExsitMianActivity(context, MainActivity.class)) {
            startApp(context,Tag,contentId);
            Log.d("NotificationUtils", "杀掉进程");
        } else {
           gotoPushActivity(context, contentId,Tag);
        }
    }

    public static void gotoPushActivity(Context context,String contentId,int tag){
        // An empty or null id opens nothing, and a tag that matches none of the four branches also
        // does nothing.
        if(TextUtils.isEmpty(contentId)){
            return;
        }
        if(tag ==NotificationUtils.TAG_NEWS_DETAIL){
            goNewsDetailActivity(context,contentId);
        }else if(tag ==NotificationUtils.TAG_NEWS_SYDETO){
            goToSydetoNewsDetailActivity(context,contentId);
        }else if(tag ==NotificationUtils.TAG_COLD_THINK){
            goToCold_think_NewsDetail(context,contentId);
        }else if(tag ==NotificationUtils.TAG_FLASH){
            goToCold_Flash_Detail(context,contentId);
        }

    }


    /**
     * Returns the uid of the named installed package, or -1 when the package is not found or the
     * lookup fails.
     */
    public static int getPackageUid(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * open the news detail screen
     * @param context
     * @param newId
     */
    public static void goNewsDetailActivity(Context context,String newId){
        Intent intent = new Intent(context, NewsCommentActivity.class);
        // Integer.valueOf throws NumberFormatException when the id is not a decimal integer, for
        // example "12a"; the other detail launchers behave the same way.
        intent.putExtra(news_id, Integer.valueOf(newId));
        // The news_type and prse_count pair is 1/1 here, 1/2 for the sydeto detail and 2/2 for
        // cold think.
        intent.putExtra(type,1);
        intent.putExtra(parse_count,1);
        // startActivity from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.d("NotificationUtils","进来了---------");
    }

    public static void goToCold_think_NewsDetail(Context context,String newId){
        Intent intent = new Intent(context, NewsCommentActivity.class);
        intent.putExtra(news_id, Integer.valueOf(newId));
        intent.putExtra(type, 2);
        intent.putExtra(parse_count,2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToSydetoNewsDetailActivity(Context context,String newId){
        Intent intent = new Intent(context, NewsCommentActivity.class);
        intent.putExtra(news_id, Integer.valueOf(newId));
        intent.putExtra(type, 1);
        intent.putExtra(parse_count,2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void goToCold_Flash_Detail(Context context, String EventId){
        Intent intent=new Intent(context,FlashDetailActivity.class);
        // The flash screen receives its id under "event_id" rather than news_id.
        intent.putExtra("event_id", Integer.valueOf(EventId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * start app
     * @param context
     * @param tag
     * @param contentId
     */
    private static void startApp(Context context,int tag,String contentId){
        // Built like a launcher intent, so StartActivity starts as it does on a normal app launch.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, StartActivity.class);
        // The static copy stays in memory for code that later reads MsgBody, while the extras
        // carry the same values inside the intent.
        MsgBody.MSG_ID=contentId;
        MsgBody.MSG_TAG =tag;
        intent.putExtra("tansfer_id", contentId);
        intent.putExtra("tansfer_tag",tag);
        context.startActivity(intent);
    }

    /**
     * whether the given activity is the base activity of a running task
     * @param context
     * @param activity
     * @return
     */
    public static boolean isExsitMianActivity(Context context, Class<?> activity){
        Intent intent = new Intent(context, activity);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean exists = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only up to ten tasks are inspected, and on newer Android versions getRunningTasks
            // returns only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                // Matching the base activity rather than the top one means a task rooted at
                // MainActivity counts even when another screen is on top.
                if (taskInfo.baseActivity.equals(cmpName)) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    public static boolean isHuaweiDevice(Context context) {
        // True only when the manufacturer string is Huawei and the stored flag allows Huawei push.
        return "huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER) && isHuaweiPushUseAble(context);
    }

    public static boolean is8848Phone(){
        if ("Everest".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            return true;
        }
        return false;
    }

    public static boolean isHuaweiPushUseAble(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("huaweipush",
                Context.MODE_PRIVATE);
        // Defaults to true, so push counts as usable until setHuaweiPushUseAble stores false.
        return sharedPreferences.getBoolean("useable", true);
    }

    public static boolean isXiaomiDevice(){
        if("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            return true;
        }
        return false;
    }
    public static void setHuaweiPushUseAble(Context context, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("huaweipush",
                Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        sharedPreferences.edit().putBoolean("useable", val).commit();
    }

}
