package com.sydeto.news.bean.mine;

import com.sydeto.news.bean.BaseModel;

/**
 * The latest system message. Its fields sit at the top level of the reply, not under data.
 */
public class SystemMessage extends BaseModel {

    private String content;
    private int message_id;

    public String getContent() {
        return content;
    }

    public int getMessage_id() {
        return message_id;
    }
}
