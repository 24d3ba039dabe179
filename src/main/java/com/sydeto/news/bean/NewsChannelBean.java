package com.sydeto.news.bean;

/**
 * One row of NewsChannelTable: a news tab, shown when isEnable is 1, ordered by position.
 */
public class NewsChannelBean {

    private String channelId;
    private String channelName;

    public NewsChannelBean(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
