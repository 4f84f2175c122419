package com.chinamobile.mcloud.transfer.util;

import android.os.Environment;

public class TransferCacheConfig {

    public static class CacheDirs {
        /**
         * Where the transfer list keeps its thumbnails; ends with "/".
         */
        public static String dir = Environment.getExternalStorageDirectory() + "/M_Cloud/cache/";
    }
}
