/*
 * Queues media downloads through the system DownloadManager and records each one in
 * FeSQLiteHelper. A single shared instance is kept, and startDownload stores the current item in
 * nowDownload before any file name is built. The name and folder scheme used when saving is the
 * same one getDownloadFilePath uses to find a finished file on disk.
 */
package com.sydeto.news.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 文件下载管理器
 */

public class FeDownloadManager {

    private static DownloadManager   downloadManager;
    private static FeDownloadManager manager = null;
    private        Context           context;
    private        FeNewsDownload    nowDownload;

    /**
     * The DownloadManager service is fetched only on first creation, but the context is replaced
     * on every call, so the latest caller's context is used for database access.
     */
    public static FeDownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new FeDownloadManager();
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        manager.context = context;
        return manager;
    }

    /**
     * Requires nowDownload to be set, which startDownload does first. The name is id followed by
     * name, e.g. id 12, name "abc", type "type_audio" gives "12abc.mp3"; any other type gives
     * ".mp4".
     */
    public String generateFileName() {
        String name = null;
        if ("type_audio".equals(nowDownload.getType())) {
            name = nowDownload.getId() + nowDownload.getName() + ".mp3";
        } else {
            name = nowDownload.getId() + nowDownload.getName() + ".mp4";
        }
        return name;
    }

    /**
     * Creates the sydeto/news folder under the public Downloads directory if absent, then returns
     * a path relative to that directory, as setDestinationInExternalPublicDir expects.
     */
    public String generateFilePath() {
        File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment
                                                                                       .DIRECTORY_DOWNLOADS) +
                "/sydeto/news/");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        return "/sydeto/news/" + generateFileName();
    }

    //获取下载文件的路径
    public String getDownloadFilePath(int id, String name, String type) {
        File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment
                                                                                       .DIRECTORY_DOWNLOADS) +
                "/sydeto/news/");
        if (!filePath.exists()) {
            return null;
        }
        if ("type_audio".equals(type)) {
            String        filePathName = id + name + ".mp3";
            File file     = new File(filePath, filePathName);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        } else if ("type_video".equals(type)) {
            String        filePathName = id + name + ".mp4";
            File file     = new File(filePath, filePathName);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 开始下载
     */
    public void startDownload(FeNewsDownload download) {
        // Must come first because generateFilePath and generateFileName below both read
        // nowDownload.
        nowDownload = download;
        Uri             uri     = Uri.parse(download.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //仅允许Wifi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //可以使用Media Scanner扫描此文件,多媒体文件类型,让媒体类型文件能被使用
        request.allowScanningByMediaScanner();
        //指定下载文件路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                                  generateFilePath());
        //下载ID
        long requestId = downloadManager.enqueue(request);
        // 保存下载ID
        FeSQLiteHelper.getInstance(manager.context).addDownloadItem(requestId, download.getId(),
                                                                    download.getName(), download
                                                                            .getImgUrl(),
                                                                    download.getAuthor(),
                                                                    generateFileName(),
                                                                    download.getUrl());
    }
}
