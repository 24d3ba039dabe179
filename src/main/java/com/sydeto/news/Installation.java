package com.sydeto.news;

import android.content.Context;

import com.sydeto.news.util.Token;

/**
 * The install's machine code. It is Token's id, so every endpoint sees the same value.
 */
public class Installation {

    public static String id(Context context) {
        return Token.id(context);
    }
}
