package com.sydeto.news.bean;

/**
 * The anonymous user token; data is the token string itself.
 */
public class TokenModel extends BaseModel {

    private String data;

    public String getData() {
        return data;
    }
}
