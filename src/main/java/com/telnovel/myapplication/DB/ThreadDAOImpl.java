/*
 * Implements ThreadDAO on a private SQLite helper shared by every instance, so all ThreadDAOImpl
 * objects read and write the same download.db. Each insert deletes the row with the same key and
 * then inserts, and both inserts are synchronized on the DAO object, so two threads using one
 * instance cannot interleave those steps. The two existence checks go through count, and
 * getDownloadFileInfo maps one row back into a DownloadFileInfoBean.
 */
package com.telnovel.myapplication.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnovel.myapplication.Bean.DownloadFileInfoBean;
import com.telnovel.myapplication.Bean.FileInfo;

/**
 * 下载记录保存在本地数据库 download.db：file_info 是下载列表中各文件的状态，
 * download_info 是下载的视频的信息。
 */
public class ThreadDAOImpl implements ThreadDAO {

    /**
     * Always the single DBHelper, so every instance works on one open database.
     */
    private DBHelper mHelper;

    public ThreadDAOImpl(Context context) {
        mHelper = DBHelper.getInstance(context);
    }

    @Override
    public synchronized void insertFileInfo(FileInfo fileInfo) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Removes any row with the same url and id first. The pair acts as the key, and repeated
        // progress saves for one file leave a single row.
        db.delete("file_info", "url = ? and id = ?", new String[]{fileInfo.getUrl(), fileInfo.getId()});
        ContentValues values = new ContentValues();
        values.put("id", fileInfo.getId());
        values.put("url", fileInfo.getUrl());
        values.put("file_name", fileInfo.getFileName());
        // finished goes into an INTEGER column. The two status fields are stored as TEXT, which
        // isFileInfoDownloading compares with the string 1.
        values.put("finished", fileInfo.getFinished());
        values.put("is_download_complete", fileInfo.getIsDownloadComplete());
        values.put("is_downloading_or_pause", fileInfo.getIsDownloadingOrPause());
        db.insert("file_info", null, values);
    }

    @Override
    public boolean isFileInfoExists(String url, String id) {
        return count("url = ? and id = ?", new String[]{url, id}) > 0;
    }

    @Override
    public boolean isFileInfoDownloading(String url, String id) {
        // Only a row whose status is exactly the text 1 counts. Any other value, or no row at all,
        // gives false.
        return count("url = ? and id = ? and is_downloading_or_pause = ?", new String[]{url, id, "1"}) > 0;
    }

    /**
     * Counts matching rows by fetching only their id column. It returns 0 when nothing matches,
     * which both callers treat as false.
     */
    private int count(String selection, String[] args) {
        Cursor cursor = mHelper.getReadableDatabase().query("file_info", new String[]{"id"}, selection, args,
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public synchronized void insertDownloadFileInfo(DownloadFileInfoBean bean) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // download_path is the only key here: a second save for the same path replaces every other
        // field.
        db.delete("download_info", "download_path = ?", new String[]{bean.getmVideoDownloadPath()});
        ContentValues values = new ContentValues();
        values.put("download_path", bean.getmVideoDownloadPath());
        values.put("study_people_count", bean.getmVideoStudyPeopleCount());
        values.put("title", bean.getmVideoTitle());
        values.put("teacher_name", bean.getmVideoTeacherName());
        values.put("bg_path", bean.getmVideoBgPath());
        values.put("grade", bean.getmVideoGrade());
        values.put("subject", bean.getmVideoSubject());
        values.put("name", bean.getmVideoName());
        db.insert("download_info", null, values);
    }

    @Override
    public DownloadFileInfoBean getDownloadFileInfo(String downloadPath) {
        Cursor cursor = mHelper.getReadableDatabase().query("download_info", null, "download_path = ?",
                new String[]{downloadPath}, null, null, null);
        // Stays null when no row matches. Only the first row is read, and the delete in
        // insertDownloadFileInfo keeps at most one row per path.
        DownloadFileInfoBean bean = null;
        if (cursor.moveToFirst()) {
            bean = new DownloadFileInfoBean();
            bean.setmVideoDownloadPath(cursor.getString(cursor.getColumnIndex("download_path")));
            bean.setmVideoStudyPeopleCount(cursor.getString(cursor.getColumnIndex("study_people_count")));
            bean.setmVideoTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setmVideoTeacherName(cursor.getString(cursor.getColumnIndex("teacher_name")));
            bean.setmVideoBgPath(cursor.getString(cursor.getColumnIndex("bg_path")));
            bean.setmVideoGrade(cursor.getString(cursor.getColumnIndex("grade")));
            bean.setmVideoSubject(cursor.getString(cursor.getColumnIndex("subject")));
            bean.setmVideoName(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return bean;
    }

    /**
     * Private, so download.db is opened only through ThreadDAOImpl. getInstance keeps one helper
     * per process, built on the application context.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        private static DBHelper instance;

        private DBHelper(Context context) {
            super(context, "download.db", null, 1);
        }

        static synchronized DBHelper getInstance(Context context) {
            if (instance == null) {
                instance = new DBHelper(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The columns have no keys or constraints. Uniqueness depends entirely on the delete
            // before each insert.
            db.execSQL("CREATE TABLE file_info (id TEXT, url TEXT, file_name TEXT, finished INTEGER,"
                    + " is_download_complete TEXT, is_downloading_or_pause TEXT)");
            db.execSQL("CREATE TABLE download_info (download_path TEXT, study_people_count TEXT, title TEXT,"
                    + " teacher_name TEXT, bg_path TEXT, grade TEXT, subject TEXT, name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
