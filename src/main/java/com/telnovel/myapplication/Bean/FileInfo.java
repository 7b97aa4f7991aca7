/*
 * Describes one entry of the download list and is handed to the download service as a serialized
 * extra. The constructor fixes the id, URL and file name, and they have no setters, so they never
 * change afterward. Progress and the two state flags do have setters, so they can be updated while
 * the download runs.
 */
package com.telnovel.myapplication.Bean;

import java.io.Serializable;

/**
 * 下载列表中的一个文件，作为 "fileInfo" 传给 DownloadService。
 * id 是文件在下载器列表中的序号，finished 是下载进度（0~100），两个状态都是 "0"/"1"。
 */
public class FileInfo implements Serializable {
    private String id;
    private String url;
    private String fileName;
    /**
     * The only int field; nothing here clamps it, so keeping it within 0 to 100 is up to whoever
     * calls setFinished.
     */
    private int finished;
    private String isDownloadComplete;
    private String isDownloadingOrPause;

    /**
     * There is no no-argument constructor, so a caller must supply the current progress and both
     * flags together with the identity fields.
     */
    public FileInfo(String id, String url, String fileName, int finished, String isDownloadComplete,
                    String isDownloadingOrPause) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.finished = finished;
        this.isDownloadComplete = isDownloadComplete;
        this.isDownloadingOrPause = isDownloadingOrPause;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getIsDownloadComplete() {
        return isDownloadComplete;
    }

    public void setIsDownloadComplete(String isDownloadComplete) {
        this.isDownloadComplete = isDownloadComplete;
    }

    public String getIsDownloadingOrPause() {
        return isDownloadingOrPause;
    }

    public void setIsDownloadingOrPause(String isDownloadingOrPause) {
        this.isDownloadingOrPause = isDownloadingOrPause;
    }
}
