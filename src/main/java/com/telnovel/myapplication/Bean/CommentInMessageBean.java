/*
 * Holds one entry of the message center's comment page as a plain record; it only stores and
 * returns strings, so choosing between the text and the voice field is left to whoever reads the
 * type.
 */
package com.telnovel.myapplication.Bean;

/**
 * 消息中心“评论”页的一条评论：谁（username）在哪个视频（name）下、什么时间（create_time）评论的；
 * type 为 "1" 是文字评论（content），其他是语音评论（sound_path，完整地址）。
 */
public class CommentInMessageBean {
    private String username;
    private String name;
    private String content;
    /**
     * Kept as text, so a caller tests it against the string "1" rather than a number; a value that
     * was never set stays null.
     */
    private String type;
    private String sound_path;
    private String create_time;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSound_path() {
        return sound_path;
    }

    public void setSound_path(String sound_path) {
        this.sound_path = sound_path;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
