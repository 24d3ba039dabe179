/*
 * Reads and writes the private "my_sp" SharedPreferences file through the application context
 * captured when the class loads, so InitApp.AppContext must be set before SPUtils is first used.
 * put and get choose a typed setter or getter from the runtime type of the value or the default.
 * storeUser and getObject keep an object as a Gson JSON string, which is read back as AppUser. The
 * remaining methods remove, clear, test and list keys, and every write uses commit, which blocks
 * until the file is written.
 */
package com.sydeto.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydeto.news.InitApp;
import com.sydeto.news.bean.AppUser;
import com.google.gson.Gson;

import java.util.Map;

public class SPUtils {
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "my_sp";
    /**
     * Read once when the class initialises, so a later change to InitApp.AppContext is not seen
     * here.
     */
    private static final Context context = InitApp.AppContext;

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param key
     * @param object
     */
    public static void put(String key, Object object) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Boolean, Float, Integer and Long go to their typed setters; any other type is cast to
        // String, so a Double, for example, throws ClassCastException.
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, (String) object);
        }
        editor.commit();
    }

    /**
     * 获取保存的数据
     *
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                context.MODE_PRIVATE);

        // The default's type decides which getter runs, so it must match the stored type; for
        // example, get("n", 0) on a key saved as a Long throws ClassCastException. A null default,
        // or any type outside the five handled, returns null.
        if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObject);
        }
        return null;
    }

    /**
     * 保存对象
     *
     * @param key
     * @param value
     */
    public static void storeUser(String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);//获取preference文件
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // Serializes whatever object is passed, but getObject always reads the value back as
        // AppUser, so other types stored here cannot be read through it.
        String json = gson.toJson(value);//通过Gson类把一个类转换为json格式的字符串
        editor = sp.edit();
        editor.putString(key, json);//以键值对方式存入
        editor.commit();
    }

    /**
     * 获取对象
     *
     * @param key
     * @return
     */
    public static AppUser getObject(String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // A missing key yields "", which is treated as absent and returns null.
        String data = sp.getString(key, "");//用putString的时候最好要判断是否为空
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            // Gson throws JsonSyntaxException if the stored string is not valid JSON.
            return gson.fromJson(data, AppUser.class);//通过Gson类把json格式的字符串转换为一个类
        } else {
            return null;
        }
    }

    /**
     * 移除某个key值以及对应的值
     *
     * @param key
     */
    public static void remove(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in "my_sp", including any user saved by storeUser.
        editor.clear();
        editor.commit();
    }

    /**
     * 查询某个key是否存在
     *
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @return
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                context.MODE_PRIVATE);
        // Returns a map of all keys and values; callers should not modify it.
        return sharedPreferences.getAll();
    }

}
