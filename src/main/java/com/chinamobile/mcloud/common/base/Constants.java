/*
 * Shared constant values: numeric file-type and task-type codes in nested classes, a download
 * folder under external storage, and base HTTP and HTTPS service addresses.
 */
package com.chinamobile.mcloud.common.base;

import android.os.Environment;

public class Constants {
    public static class FileTypeConstants {
        public static final int TYPE_IMAGE                          = 0x0101;

        public static final int TYPE_VIDEO                          = 0x0102;
    }
    public static class TaskTypeConstants {
        public static final int TYPE_DOWNLOAD = 0x0001;

        public static final int TYPE_UPLOAD = 0x0002;

        /**
         * 0x0003 is the bitwise OR of TYPE_DOWNLOAD (0x0001) and TYPE_UPLOAD (0x0002).
         */
        public static final int TYPE_ALL = 0x0003;

        public static final int TYPE_DOWNLOADURL = 0x0004;
    }
    /**
     * Built once when the class loads, from the external storage directory plus the folder; the
     * trailing slash means appending a file name gives a full path.
     */
    public static final String CLOUD_FILE_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/M_Cloud/download/";
    public static final String AAS_URL_HTTP = "http://account.cloud.example";
    public static final String AAS_URL_HTTPS = "https://account.cloud.example";
    public static final String INFO_CYTXL_URL = "https://auth.directory.example";
    public static final String OSE_URL = "http://storage.cloud.example";
    public static final String OSE_URL_HTTPS = "https://storage.cloud.example:443";
}
