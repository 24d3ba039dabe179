/*
 * Keeps a table of download records in the "sydeto" SQLite database, one row per queued file keyed
 * by the DownloadManager id and the saved file name. A single shared helper is used, and its
 * context is replaced on each getInstance call; deleteItem uses that context to broadcast
 * "refresh_download" after removing a row. The query methods answer whether a file or download id
 * still has a record and list all records as AudioModel objects.
 */
package com.sydeto.news.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydeto.news.bean.audio.AudioBean;

import java.util.ArrayList;

/**
 * 下载数据库
 */

public class FeSQLiteHelper extends SQLiteOpenHelper {
    private static FeSQLiteHelper helper = null;
    private Context context;

    public static synchronized FeSQLiteHelper getInstance(Context context) {
        if(helper == null){
            helper = new FeSQLiteHelper(context,1);
        }
        helper.context = context;
        return helper;
    }

    private FeSQLiteHelper(Context context, int version){
        // Schema version 1; onUpgrade does nothing, so any schema change would need a new version
        // and upgrade code.
        super(context,"sydeto",null,version);
    }
    /**
     * 添加下载文件
     */
    public synchronized void addDownloadItem(long referenceID, int a_id,
                                             String title,String img_url,String author,
                                             String name,String url){
        // The row is inserted only when no record already has the same referenceId and name, so
        // repeat calls for the same download add nothing.
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from newsDownload where referenceId=? and name=?",new String[]{String.valueOf(referenceID),name});
        // The array is used only for its length, which equals the number of matching rows.
        String[] existing = new String[cursor.getCount()];
        cursor.close();
        if(existing.length == 0){
            database.execSQL("insert into newsDownload(referenceId,a_id,title,img_url," +
                            "author,name,audioUrl) values(?,?,?,?,?,?,?)"
                    ,new Object[]{referenceID,a_id,title,img_url,author,name,url});
        }
        database.close();
    }

    /**
     * 删除下载记录
     */
    public synchronized void deleteItem(long id){
        SQLiteDatabase database = getReadableDatabase();
        // Rows are matched on the DownloadManager id; a missing id deletes nothing, but the
        // broadcast is still sent.
        database.execSQL("delete from newsDownload where referenceId=?",new Object[]{(id)});
        database.close();
        Intent intent = new Intent();
        intent.setAction("refresh_download");
        context.sendBroadcast(intent);
    }

    /**
     * 正在下载的数据
     */
    public synchronized ArrayList<AudioBean.AudioModel> queryLists() {
        // Each row becomes one AudioModel with title, cover image, author, a_id and the stored
        // URL; with no rows, or if reading fails, an empty list is returned.
        ArrayList<AudioBean.AudioModel> mDataList = new ArrayList<AudioBean.AudioModel>();
        SQLiteDatabase sqLiteDatabase = null;
        sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from newsDownload", null);
            if (cursor != null && cursor.getCount() > 0) {
                mDataList = new ArrayList<AudioBean.AudioModel>();
                while (cursor.moveToNext()) {
                    AudioBean.AudioModel audioModel;
                    audioModel = new AudioBean.AudioModel();
                    audioModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    audioModel.setCover_img_url(cursor.getString(cursor.getColumnIndex("img_url")));
                    audioModel.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    audioModel.setA_id(cursor.getInt(cursor.getColumnIndex("a_id")));
                    audioModel.setAudio_url(cursor.getString(cursor.getColumnIndex("audioUrl")));
                    mDataList.add(audioModel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mDataList;
    }

    /**
     * 某一条正在下载状态
     */
    public synchronized boolean isDownloading(String audioName) {
        boolean isDonwload = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from newsDownload where name=?",
                                    new String[]{(audioName)});
        if (cursor.getCount() != 0) {
            isDonwload = true;
        }
        cursor.close();
        db.close();
        return isDonwload;
    }

    /**
     * 某一条下载完成状态
     */
    public synchronized boolean isDownloading(Long referenceid) {
        boolean isDonwload = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from newsDownload where referenceId=?",
                                    new String[]{String.valueOf(referenceid)});
        if (cursor.getCount() == 0) {
            isDonwload = true;
        }
        cursor.close();
        db.close();
        return isDonwload;
    }

    /**
     * 清空全部数据
     */
    public void clearData(){
        SQLiteDatabase database = getReadableDatabase();
        database.execSQL("delete from newsDownload");
        database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The audioUrl column stores the download URL for both audio and video items.
        db.execSQL("create table newsDownload(referenceId Integer,a_id Integer,title varchar2,img_url varchar2,"
                           + "author varchar2,name varchar2,audioUrl varchar2)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
