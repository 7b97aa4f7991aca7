/*
 * Keeps local data in the SQLite file result.db through one helper for the whole process: the last
 * logged-in user, the server addresses used, per-user search history, and a single avatar image.
 * Each table has a save method and a matching getter. Every save first deletes the rows it would
 * duplicate and then inserts, so users and icon never hold more than one row, ip and history hold
 * no repeats, and rowid order records recency. Callers get the helper only through getInstance.
 */
package com.telnovel.myapplication.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnovel.myapplication.Bean.Users;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：登录的用户、用过的服务器地址、搜索历史、用户头像。
 */
public class ResultDB extends SQLiteOpenHelper {

    /**
     * Single shared helper. It is created lazily, under the class lock, by getInstance.
     */
    private static ResultDB instance;

    private ResultDB(Context context) {
        // Version 1. onCreate runs only when result.db is first created, so editing the CREATE
        // statements does not change tables already on a device.
        super(context, "result.db", null, 1);
    }

    public static synchronized ResultDB getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold the Activity that
            // first asked for it. The context passed on later calls is ignored.
            instance = new ResultDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table has a primary key or a unique constraint. Uniqueness comes only from the
        // delete-then-insert steps in the save methods.
        db.execSQL("CREATE TABLE users (id TEXT, username TEXT, usernumber TEXT, password TEXT, ip TEXT)");
        db.execSQL("CREATE TABLE ip (ip TEXT)");
        db.execSQL("CREATE TABLE history (userid TEXT, content TEXT)");
        db.execSQL("CREATE TABLE icon (image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 只保存最后登录的一个用户 */
    public void saveUsers(Users users, String id) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing the whole table first leaves exactly one user row, so getUser and getUserId
        // always read whoever saved last.
        db.delete("users", null, null);
        ContentValues values = new ContentValues();
        // The id comes from the parameter, not from the Users object.
        values.put("id", id);
        values.put("username", users.getUsername());
        values.put("usernumber", users.getUsernumber());
        values.put("password", users.getPassword());
        values.put("ip", users.getIP());
        db.insert("users", null, values);
    }

    /** 没有登录过时各项为空 */
    public Users getUser() {
        Users users = new Users();
        Cursor cursor = getReadableDatabase().query("users", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            users.setId(cursor.getString(cursor.getColumnIndex("id")));
            users.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            users.setUsernumber(cursor.getString(cursor.getColumnIndex("usernumber")));
            users.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            users.setIP(cursor.getString(cursor.getColumnIndex("ip")));
        }
        cursor.close();
        return users;
    }

    public String getUserId() {
        Cursor cursor = getReadableDatabase().query("users", new String[]{"id"}, null, null, null, null, null);
        // Gives an empty string, not null, when the table is empty. A row saved with a null id
        // still comes back as null.
        String id = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return id;
    }

    /** 同一地址只留一条，最近用的排在最后 */
    public void saveIP(String ip) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting the address and inserting it again gives it a new, higher rowid. For example,
        // saving A, then B, then A again leaves the order B, A.
        db.delete("ip", "ip = ?", new String[]{ip});
        ContentValues values = new ContentValues();
        values.put("ip", ip);
        db.insert("ip", null, values);
    }

    public List<String> getIp() {
        List<String> list = new ArrayList<String>();
        // Ascending rowid lists the oldest address first, so the most recently used one is the
        // last element.
        Cursor cursor = getReadableDatabase().query("ip", new String[]{"ip"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /** 搜索记录，同一用户的同一内容只留一条 */
    public void saveRecore(String content, String userId) {
        SQLiteDatabase db = getWritableDatabase();
        // A repeated search is deleted and inserted again, so it gets a new rowid and moves to the
        // front in getHistory.
        db.delete("history", "userid = ? AND content = ?", new String[]{userId, content});
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("content", content);
        db.insert("history", null, values);
    }

    /** 最近的搜索在前 */
    public List<String> getHistory(String userId) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query("history", new String[]{"content"}, "userid = ?",
                new String[]{userId}, null, null, "rowid DESC");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public void saveUserIcom(Context context, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the stored bytes. The whole
        // encoded image is kept as one BLOB.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        SQLiteDatabase db = getWritableDatabase();
        // Only one avatar is kept: the old row is removed before the new one goes in.
        db.delete("icon", null, null);
        ContentValues values = new ContentValues();
        values.put("image", out.toByteArray());
        db.insert("icon", null, values);
    }

    public Bitmap getUserIcom() {
        Cursor cursor = getReadableDatabase().query("icon", new String[]{"image"}, null, null, null, null, null);
        Bitmap bitmap = null;
        if (cursor.moveToFirst()) {
            byte[] bytes = cursor.getBlob(0);
            // decodeByteArray returns null if the bytes cannot be decoded. Callers must therefore
            // handle null both for an empty table and for a bad image.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        cursor.close();
        return bitmap;
    }

    public void deleteUserIcon() {
        getWritableDatabase().delete("icon", null, null);
    }
}
