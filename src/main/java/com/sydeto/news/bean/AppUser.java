/*
 * Keeps the current user's profile and a login flag as one shared object, loaded through
 * SPUtils.getObject under the key app_user. getInstance reloads the stored object on every call
 * and replaces the cached instance whenever one comes back. An empty AppUser is created only when
 * nothing is stored and no instance exists yet. Setter changes on the returned object therefore
 * last only until the next getInstance call, unless they are written back to storage. Every string
 * getter except getTel_phone turns null into an empty string.
 */
package com.sydeto.news.bean;

import com.sydeto.news.util.SPUtils;

import java.io.Serializable;

public class AppUser implements Serializable{

    private int user_id;
    private String open_id;
    private String union_id;
    private String tel_phone;
    private String nickname;
    private int sex;
    private String head_img_url;
    private String company;
    private String profession;
    private int generation;

    /**
     * Public, unlike the other fields, so it can be read directly or through isLogin.
     */
    public boolean login;

    private static AppUser instance;

    /**
     * Synchronized, so two threads cannot both run the null check and create separate instances.
     */
    public static synchronized AppUser getInstance() {
        if (instance == null) {
            AppUser appUser = SPUtils.getObject("app_user");
            if (appUser != null) {
                instance= appUser;
            }else{
                instance = new AppUser();
            }
        }else {
            AppUser appUser = SPUtils.getObject("app_user");
            if (appUser != null) {
                instance= appUser;
            }
        }
        return instance;
    }

    public String getCompany() {
        return company == null ? "" : company;
    }

    public int getGeneration() {
        return generation;
    }

    public String getHead_img_url() {
        return head_img_url == null ? "" : head_img_url;
    }

    /**
     * Swaps the cached object for this process without writing it to storage, so the next
     * getInstance call replaces it again if SPUtils returns a stored user.
     */
    public static void setInstance(AppUser instance) {
        AppUser.instance = instance;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public String getOpen_id() {
        return open_id == null ? "" : open_id;
    }

    public String getProfession() {
        return profession == null ? "" : profession;
    }

    public int getSex() {
        return sex;
    }

    public String getTel_phone() {
        return tel_phone;
    }

    public String getUnion_id() {
        return union_id == null ? "" : union_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isLogin() {
        return login;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTel_phone(String tel_phone) {
        this.tel_phone = tel_phone;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
