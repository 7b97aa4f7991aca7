// Stand-in for wlfcolin FileDownloader (org.wlf.filedownloader.FileDownloadConfiguration), which no
// package registry serves: the settings of the small working downloader in this package.
package org.wlf.filedownloader;

import android.content.Context;

/**
 * Download folder, number of parallel downloads, retries and connect timeout, made by {@link Builder}.
 */
public class FileDownloadConfiguration {

    final String fileDownloadDir;
    final int downloadTaskSize;
    final int retryDownloadTimes;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        fileDownloadDir = builder.fileDownloadDir;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
        connectTimeout = builder.connectTimeout;
    }

    public static class Builder {

        private String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes = 0;
        private int connectTimeout = 15000;

        /**
         * The folder defaults to "downloads" in the app's internal files folder.
         */
        public Builder(Context context) {
            fileDownloadDir = context.getFilesDir().getAbsolutePath() + "/downloads";
        }

        public Builder configFileDownloadDir(String fileDownloadDir) {
            this.fileDownloadDir = fileDownloadDir;
            return this;
        }

        /** How many files download at the same time. */
        public Builder configDownloadTaskSize(int downloadTaskSize) {
            // No range check here: 0 or a negative count is stored as given, while the library's
            // builder pulls the value back into its allowed range.
            this.downloadTaskSize = downloadTaskSize;
            return this;
        }

        /** How many times a failed download is tried again before it is given up. */
        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            this.retryDownloadTimes = retryDownloadTimes;
            return this;
        }

        /** Connect (and read) timeout in milliseconds. */
        public Builder configConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
