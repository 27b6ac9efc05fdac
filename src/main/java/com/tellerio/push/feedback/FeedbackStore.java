/*
 * Keeps push feedback records in the feedback4push table of the SQLite database obtained from
 * DatabaseManager. A record is saved with status 0, then marked status 1 with its updated content
 * by markFeedbackSent. getSentFeedback lists status-1 records for upload, and deleteFeedback
 * removes them once sent. Every method catches exceptions and prints them, then falls back to -1,
 * null or no action instead of throwing.
 */
package com.tellerio.push.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.push.service.database.DatabaseManager;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * 反馈数据暂存区域
 *
 */
public final class FeedbackStore {

    /**
     * 单例FeedbackStore实例
     */
    private static FeedbackStore instance;
    private static final String table = "feedback4push";

    /**
     * 构造方法
     */
    private FeedbackStore() {
    }

    /**
     * 获取单例FeedbackStore对象
     *
     * @return 返回单例FeedbackStore
     */
    public synchronized static FeedbackStore getInstance() {
        // Lazy creation under the class lock gives one instance per process.
        if (instance == null) {
            instance = new FeedbackStore();
        }
        return instance;
    }

    public final long saveFeedback(Context context, String msgid, String content){
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("msgid", msgid);
                values.put("timestamp", System.currentTimeMillis());
                values.put("content", content);
                values.put("status",0);
                // CONFLICT_REPLACE replaces any row that conflicts on a unique constraint instead
                // of failing. The result is the new row ID, or -1 when the database is not open or
                // an error occurs.
                return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    public final String getFeedbackContent(Context context, String msgid){
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getReadableDatabase();
            String[] projection = new String[] {"content"};
            String[] param = new String[] {msgid};
            Cursor cursor = db.query(table, projection, "msgid=?", param, null, null, null);
            try {
                // Content is returned only when exactly one row has this msgid. Zero or several
                // matches give null.
                if(cursor.getCount() == 1){//找到唯一对应数据
                    cursor.moveToFirst();
                    int contentIndex = cursor.getColumnIndex("content");
                    return cursor.getString(contentIndex);
                }
            } finally {
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * @param content 用于更新为修改后的值
     */
    public final void markFeedbackSent(Context context, String msgid, String content){
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            // Status 1 is the value getSentFeedback queries for, so only rows marked here are
            // uploaded.
            values.put("status","1");
            values.put("content",content);
            db.update(table,values,"msgid=?",new String[]{msgid});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 查询所有状态为已发送并且是两日内记录的反馈
     * 且有20%概率同时去除两天前的老数据
     * @return 包含msgid和对应content的数组[msgid1,content1,msgid2,content2,...]
     */
    public final ArrayList<String> getSentFeedback(Context context){
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getWritableDatabase();
            SecureRandom random = new SecureRandom();
            int r = random.nextInt(10);
            // Values 0 and 1 out of 0..9 give about a 20% chance of purging.
            if(r < 2){
                // 4 * 24 * 3600 * 500 = 172,800,000 ms, which is 48 hours, and the product fits in
                // an int.
                long time2daysBefore = System.currentTimeMillis() - 4 * 24 * 3600 * 500;
                //删除两天前的老数据
                db.delete(table,"timestamp<?",new String[]{time2daysBefore+""});
            }
            Cursor cursor = db.query(table,new String[]{"msgid","content"},"status=?",new String[]{"1"},null,null,null);
            try {
                // An empty result returns null rather than an empty list, the same as the error
                // path.
                if(cursor.getCount() > 0){
                    ArrayList<String> msgids = new ArrayList<String>();
                    while (cursor.moveToNext()){
                        msgids.add(cursor.getString(cursor.getColumnIndex("msgid")));
                        msgids.add(cursor.getString(cursor.getColumnIndex("content")));
                    }
                    return msgids;
                }
            } finally {
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除对应msgid的反馈
     *
     * @param context Application context
     * @param msgId   对应msgid的反馈
     * @return 删除的记录数
     */
    public final int deleteFeedback(final Context context, final String msgId) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(context).getWritableDatabase();
            // Returns the number of deleted rows: 0 when the msgid is unknown, or -1 on error.
            return db.delete(table, "msgid=?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
