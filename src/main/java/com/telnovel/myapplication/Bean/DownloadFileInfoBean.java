/*
 * Carries the metadata of one downloaded video as a plain getter and setter record with no
 * behavior of its own. Every value, including the study count and the grade, is stored as a String
 * exactly as given, so no parsing or range checking happens here. Saving it to the local database
 * and loading it back depends on callers copying each field in and out.
 */
package com.telnovel.myapplication.Bean;

/**
 * 下载的视频的信息（下载地址、标题、教师、封面等），保存在本地数据库中，下载列表按下载地址查出标题。
 */
public class DownloadFileInfoBean {
    /**
     * Serves as the key the download list uses to find the title, so it has to be filled before
     * the record is stored.
     */
    private String mVideoDownloadPath;
    /**
     * Kept as text rather than a number, so a caller that needs arithmetic must parse it and deal
     * with values that are not numeric.
     */
    private String mVideoStudyPeopleCount;
    private String mVideoTitle;
    private String mVideoTeacherName;
    private String mVideoBgPath;
    private String mVideoGrade;
    private String mVideoSubject;
    private String mVideoName;

    public String getmVideoDownloadPath() {
        return mVideoDownloadPath;
    }

    public void setmVideoDownloadPath(String mVideoDownloadPath) {
        this.mVideoDownloadPath = mVideoDownloadPath;
    }

    public String getmVideoStudyPeopleCount() {
        return mVideoStudyPeopleCount;
    }

    public void setmVideoStudyPeopleCount(String mVideoStudyPeopleCount) {
        this.mVideoStudyPeopleCount = mVideoStudyPeopleCount;
    }

    public String getmVideoTitle() {
        return mVideoTitle;
    }

    public void setmVideoTitle(String mVideoTitle) {
        this.mVideoTitle = mVideoTitle;
    }

    public String getmVideoTeacherName() {
        return mVideoTeacherName;
    }

    public void setmVideoTeacherName(String mVideoTeacherName) {
        this.mVideoTeacherName = mVideoTeacherName;
    }

    public String getmVideoBgPath() {
        return mVideoBgPath;
    }

    public void setmVideoBgPath(String mVideoBgPath) {
        this.mVideoBgPath = mVideoBgPath;
    }

    public String getmVideoGrade() {
        return mVideoGrade;
    }

    public void setmVideoGrade(String mVideoGrade) {
        this.mVideoGrade = mVideoGrade;
    }

    public String getmVideoSubject() {
        return mVideoSubject;
    }

    public void setmVideoSubject(String mVideoSubject) {
        this.mVideoSubject = mVideoSubject;
    }

    public String getmVideoName() {
        return mVideoName;
    }

    public void setmVideoName(String mVideoName) {
        this.mVideoName = mVideoName;
    }
}
