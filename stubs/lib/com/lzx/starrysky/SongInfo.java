// Stand-in for StarrySky's SongInfo (com.lzx.starrysky), which is not served; written from the app's callers.
package com.lzx.starrysky;

public class SongInfo {
    private String songId;
    private String songUrl;
    private String songName;
    private String artist;
    private String songCover;

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }
}
