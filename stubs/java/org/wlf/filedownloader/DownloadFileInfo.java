// Stand-in for wlfcolin FileDownloader (org.wlf.filedownloader.DownloadFileInfo), which no package
// registry serves: one download record of the small working downloader in this package.
package org.wlf.filedownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One download: its URL, the name and folder of the saved file, its sizes and its status. The
 * downloader updates it from its worker threads and keeps it in its record file.
 */
public class DownloadFileInfo {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_ERROR = 3;
    /** Stopped by FileDownloader.pause; start goes on from the saved part. */
    public static final int STATUS_PAUSED = 4;

    final String url;
    final String filePath;
    volatile String fileName;
    /** Total size in bytes, or -1 while unknown. */
    volatile long fileSize = -1;
    volatile long downloadedSize;
    volatile int status = STATUS_WAITING;

    DownloadFileInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    /** The saved file's name in the download folder, or null until the server has answered. */
    public String getFileName() {
        return fileName;
    }

    /** One of the STATUS_ constants. */
    public int getStatus() {
        return status;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    /** Total size in bytes, or -1 while unknown. */
    public long getFileSizeLong() {
        return fileSize;
    }

    JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("url", url);
        object.put("filePath", filePath);
        object.put("fileName", fileName);
        object.put("fileSize", fileSize);
        object.put("downloadedSize", downloadedSize);
        object.put("status", status);
        return object;
    }

    static DownloadFileInfo fromJson(JSONObject object) throws JSONException {
        DownloadFileInfo info = new DownloadFileInfo(object.getString("url"), object.getString("filePath"));
        info.fileName = object.isNull("fileName") ? null : object.getString("fileName");
        info.fileSize = object.getLong("fileSize");
        info.downloadedSize = object.getLong("downloadedSize");
        info.status = object.getInt("status");
        return info;
    }
}
