/*
 * Holds player state as plain int fields (a current and total position, a status code and an
 * index) plus a flag for an index change, with no logic beyond getters and setters.
 */
package com.sydeto.news.bean.Event;

public class PlayerEvent {

    /**
     * No setter checks ranges, so negative values or a current value above the total pass through
     * unchanged.
     */
    private int currSecs, totalSecs;
    private int playerStatus;
    private int playIndex;
    private boolean isChangeIndex;

    public int getCurrSecs() {
        return currSecs;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public int getTotalSecs() {
        return totalSecs;
    }

    public boolean isChangeIndex() {
        return isChangeIndex;
    }

    public void setChangeIndex(boolean changeIndex) {
        isChangeIndex = changeIndex;
    }

    public void setCurrSecs(int currSecs) {
        this.currSecs = currSecs;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setPlayerStatus(int playerStatus) {
        this.playerStatus = playerStatus;
    }

    public void setTotalSecs(int totalSecs) {
        this.totalSecs = totalSecs;
    }
}
