/*
 * Declares the storage for download records: per-file progress rows keyed by url and id, and video
 * details keyed by download path. Saving either kind replaces the old record instead of adding a
 * second one.
 */
package com.telnovel.myapplication.DB;

import com.telnovel.myapplication.Bean.DownloadFileInfoBean;
import com.telnovel.myapplication.Bean.FileInfo;

/**
 * 下载记录的数据访问接口。
 */
public interface ThreadDAO {

    /** 保存文件的下载状态，同一 url 和 id 的旧记录被替换 */
    void insertFileInfo(FileInfo fileInfo);

    boolean isFileInfoExists(String url, String id);

    /** 记录存在且状态为下载中（"1"） */
    boolean isFileInfoDownloading(String url, String id);

    /** 保存下载的视频的信息，同一下载地址的旧记录被替换 */
    void insertDownloadFileInfo(DownloadFileInfoBean bean);

    /** 按下载地址查视频的信息，没有时返回 null */
    DownloadFileInfoBean getDownloadFileInfo(String downloadPath);
}
