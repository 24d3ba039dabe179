/*
 * Holds one download item. The id, name, author and cover url are fixed by the constructor and
 * have getters only. The file url and type are set later through setters, so both are null until
 * then.
 */
package com.sydeto.news.download;

/**
 * 一条下载任务: the item's id, title, author and cover, with the file url and its type ("type_audio").
 */
public class FeNewsDownload {

    private int id;
    private String name;
    private String author;
    private String imgUrl;
    private String url;
    private String type;

    public FeNewsDownload(int id, String name, String author, String imgUrl) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.imgUrl = imgUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
