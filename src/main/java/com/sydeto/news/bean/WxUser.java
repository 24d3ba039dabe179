package com.sydeto.news.bean;

/**
 * The answer of the code and WeChat logins: the user's profile as the server keeps it.
 */
public class WxUser extends BaseModel {

    private AppUser data;

    public AppUser getData() {
        return data;
    }
}
