package com.sydeto.news.bean;

/**
 * One row of NewsChannelTable: a news tab, shown when isEnable is 1, ordered by position.
 */
public class NewsChannelBean {

    private String channelId;
    private String channelName;
    private int isEnable;
    private int position;

    public NewsChannelBean(String channelId, String channelName, int isEnable, int position) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.isEnable = isEnable;
        this.position = position;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
