package com.sydeto.news.bean.audio;

/**
 * Playback progress in whole seconds, handed from the progress listener to PlaySingleton's handler.
 */
public class TimeBean {

    private int currSecs;
    private int totalSecs;

    public int getCurrSecs() {
        return currSecs;
    }

    public void setCurrSecs(int currSecs) {
        this.currSecs = currSecs;
    }

    public int getTotalSecs() {
        return totalSecs;
    }

    public void setTotalSecs(int totalSecs) {
        this.totalSecs = totalSecs;
    }
}
