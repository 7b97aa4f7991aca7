// Stand-in for wlfcolin FileDownloader (org.wlf.filedownloader.FileDownloader), which no package
// registry serves. A small working replacement: real HTTP downloads (HttpURLConnection) on a
// background pool into the configured folder, with retries and resume, and the list of download
// records kept across restarts in a JSON file in that folder.
package org.wlf.filedownloader;

import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Static facade of the downloader: init once with a configuration, then start downloads by URL.
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";
    /**
     * Download records are kept in this JSON file inside the download folder, whereas the library
     * keeps them in an SQLite database.
     */
    private static final String RECORD_FILE = "download_records.json";

    private static final List<DownloadFileInfo> sFiles = new ArrayList<DownloadFileInfo>();
    private static final Map<DownloadFileInfo, Future<?>> sTasks = new HashMap<DownloadFileInfo, Future<?>>();
    private static FileDownloadConfiguration sConfiguration;
    private static ExecutorService sExecutor;
    private static File sRecordFile;

    /**
     * Reads the kept records from the download folder and starts again the downloads that a
     * previous run left unfinished.
     */
    public static void init(FileDownloadConfiguration configuration) {
        synchronized (sFiles) {
            release();
            sConfiguration = configuration;
            new File(configuration.fileDownloadDir).mkdirs();
            sRecordFile = new File(configuration.fileDownloadDir, RECORD_FILE);
            sExecutor = Executors.newFixedThreadPool(Math.max(1, configuration.downloadTaskSize),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, TAG);
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            sFiles.clear();
            loadRecords();
            for (DownloadFileInfo info : sFiles) {
                if (info.status == DownloadFileInfo.STATUS_WAITING
                        || info.status == DownloadFileInfo.STATUS_DOWNLOADING) {
                    submit(info);
                }
            }
        }
    }

    /**
     * Stops the downloads; those not finished stay unfinished in the records, so the next init goes
     * on with them.
     */
    public static void release() {
        synchronized (sFiles) {
            if (sExecutor != null) {
                sExecutor.shutdownNow();
                sExecutor = null;
            }
            sTasks.clear();
            sConfiguration = null;
        }
    }

    /**
     * All download records, finished or not, in the order they were started.
     */
    public static List<DownloadFileInfo> getDownloadFiles() {
        synchronized (sFiles) {
            return new ArrayList<DownloadFileInfo>(sFiles);
        }
    }

    /**
     * Queues the download of url into the download folder. A URL that is already downloaded or
     * queued is left as it is; one whose download failed or was paused goes on from where it stopped.
     */
    public static void start(String url) {
        synchronized (sFiles) {
            if (sConfiguration == null) {
                throw new IllegalStateException("FileDownloader.init has not been called");
            }
            DownloadFileInfo info = find(url);
            if (info == null) {
                info = new DownloadFileInfo(url, sConfiguration.fileDownloadDir);
                sFiles.add(info);
            } else if (info.status != DownloadFileInfo.STATUS_ERROR
                    && info.status != DownloadFileInfo.STATUS_PAUSED) {
                return;
            }
            info.status = DownloadFileInfo.STATUS_WAITING;
            saveRecords();
            submit(info);
        }
    }

    /**
     * Stops the queued or running download of url and keeps what is saved; start goes on with it.
     */
    public static void pause(String url) {
        synchronized (sFiles) {
            DownloadFileInfo info = find(url);
            if (info == null || (info.status != DownloadFileInfo.STATUS_WAITING
                    && info.status != DownloadFileInfo.STATUS_DOWNLOADING)) {
                return;
            }
            Future<?> task = sTasks.remove(info);
            if (task != null) {
                // The interrupted worker writes nothing more and leaves the status alone.
                task.cancel(true);
            }
            info.status = DownloadFileInfo.STATUS_PAUSED;
            saveRecords();
        }
    }

    private static DownloadFileInfo find(String url) {
        for (DownloadFileInfo info : sFiles) {
            if (info.url.equals(url)) {
                return info;
            }
        }
        return null;
    }

    private static void submit(final DownloadFileInfo info) {
        final int retryTimes = sConfiguration.retryDownloadTimes;
        final int timeout = sConfiguration.connectTimeout;
        sTasks.put(info, sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        transfer(info, timeout);
                        setStatus(info, DownloadFileInfo.STATUS_COMPLETED);
                        return;
                    } catch (IOException e) {
                        if (Thread.currentThread().isInterrupted()) {
                            // Stopped by pause() or release(): the record stays unfinished. A
                            // read timeout is tried again like any other failure.
                            return;
                        }
                        Log.w(TAG, "download failed: " + info.url, e);
                        if (attempt >= retryTimes) {
                            setStatus(info, DownloadFileInfo.STATUS_ERROR);
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException stopped) {
                            return;
                        }
                    }
                }
            }
        }));
    }

    /**
     * Downloads the file, going on from the bytes already saved when the server answers a range.
     */
    private static void transfer(DownloadFileInfo info, int timeout) throws IOException {
        File target = info.fileName == null ? null : new File(info.filePath, info.fileName);
        long offset;
        // Reads and writes of the file hold the record's lock, so a paused worker that is still
        // stopping can't add to the file behind the worker that goes on with it.
        synchronized (info) {
            offset = target != null && target.exists() ? target.length() : 0;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code == 416 && offset > 0) {
                // The saved part already reaches the end: an earlier run stopped before its record
                // was marked complete.
                info.fileSize = offset;
                info.downloadedSize = offset;
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + info.url);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                offset = 0;
            }
            synchronized (info) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("download stopped");
                }
                if (target == null) {
                    target = new File(info.filePath, newFileName(connection, info));
                }
            }
            String length = connection.getHeaderField("Content-Length");
            info.fileSize = length == null ? -1 : offset + Long.parseLong(length.trim());
            info.downloadedSize = offset;
            setStatus(info, DownloadFileInfo.STATUS_DOWNLOADING);

            InputStream in = connection.getInputStream();
            // Bytes go straight into the file under its final name, whereas the library writes a
            // temporary file and renames it once the download completes.
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    synchronized (info) {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedIOException("download stopped");
                        }
                        out.write(buffer, 0, count);
                        info.downloadedSize += count;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (info.fileSize >= 0 && info.downloadedSize < info.fileSize) {
                throw new IOException("connection closed before the end of " + info.url);
            }
            info.fileSize = info.downloadedSize;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The name comes from the reply's Content-Disposition filename, as the server wrote it, else from
     * the URL's last path segment; a name another record already has gets a number in front.
     */
    private static String newFileName(HttpURLConnection connection, DownloadFileInfo record) {
        String name = null;
        String disposition = connection.getHeaderField("Content-Disposition");
        int start = disposition == null ? -1 : disposition.indexOf("filename=");
        if (start >= 0) {
            name = disposition.substring(start + "filename=".length());
            int end = name.indexOf(';');
            name = (end >= 0 ? name.substring(0, end) : name).trim();
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        if (name == null || name.length() == 0) {
            name = Uri.parse(record.url).getLastPathSegment();
        }
        if (name == null || name.length() == 0) {
            name = "download";
        }
        synchronized (sFiles) {
            String unique = name;
            for (int i = 1; isNameTaken(unique); i++) {
                unique = i + "_" + name;
            }
            // The record owns the name from here on, so a parallel download can't take it too.
            record.fileName = unique;
            return unique;
        }
    }

    private static boolean isNameTaken(String name) {
        for (DownloadFileInfo info : sFiles) {
            if (name.equals(info.fileName)) {
                return true;
            }
        }
        return false;
    }

    /** From a worker; one stopped by pause or release leaves the status as it is. */
    private static void setStatus(DownloadFileInfo info, int status) {
        synchronized (sFiles) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            info.status = status;
            saveRecords();
        }
    }

    private static void loadRecords() {
        File file = sRecordFile;
        if (!file.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            try {
                int read = 0;
                while (read < data.length) {
                    int count = in.read(data, read, data.length - read);
                    if (count < 0) {
                        break;
                    }
                    read += count;
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(data, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                sFiles.add(DownloadFileInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "could not read " + file, e);
        }
    }

    /** Writes all records to a temporary file, then puts it in place of the old one. */
    private static void saveRecords() {
        File file = sRecordFile;
        File temp = new File(file.getPath() + ".tmp");
        try {
            JSONArray array = new JSONArray();
            for (DownloadFileInfo info : sFiles) {
                array.put(info.toJson());
            }
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("could not rename " + temp);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "could not write " + file, e);
        }
    }
}
