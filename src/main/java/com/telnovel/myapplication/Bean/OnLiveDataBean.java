/*
 * Holds one row of the live list: the teacher, course, time window, viewer count and thumbnail of
 * a session, plus two fields that tell the list how to present the row. Every value, including the
 * times and the viewer count, is stored as a String exactly as set. Any formatting or parsing is
 * therefore the caller's job.
 */
package com.telnovel.myapplication.Bean;

/**
 * 直播列表中的一项：正在直播或即将开始的直播，itemTitle 标记行的类型（如 "is_live"）
 */
public class OnLiveDataBean {
    private String onlive_id;//直播id
    private String username;//主讲老师
    private String avatar_path;//老师头像
    private String coursename;//课程名称
    private String classroom_id;//教室
    private String starttime;//开始时间
    private String endtime;//结束时间
    private String see_num;//观看人数
    private String thumbnail_path;//缩略图
    /**
     * A string rather than a boolean, so callers compare its text, and it is null when the setter
     * was never called.
     */
    private String isOnLive;//是否正在直播
    private String itemTitle;//行类型

    public String getOnlive_id() {
        return onlive_id;
    }

    public void setOnlive_id(String onlive_id) {
        this.onlive_id = onlive_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public void setClassroom_id(String classroom_id) {
        this.classroom_id = classroom_id;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * Text, so showing it needs no conversion, but sorting or summing viewers requires parsing
     * first.
     */
    public String getSee_num() {
        return see_num;
    }

    public void setSee_num(String see_num) {
        this.see_num = see_num;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public void setThumbnail_path(String thumbnail_path) {
        this.thumbnail_path = thumbnail_path;
    }

    public String getIsOnLive() {
        return isOnLive;
    }

    public void setIsOnLive(String isOnLive) {
        this.isOnLive = isOnLive;
    }

    /**
     * Lets one list hold rows of different kinds; a caller compares this text to decide which kind
     * the row is, and null matches no kind.
     */
    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }
}
