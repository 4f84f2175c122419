package com.chinamobile.mcloud.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The day a file belongs to in the album list, e.g. "2024-05-01".
     */
    public static String displayDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Parses the cloud's time stamps ("yyyyMMddHHmmss", as the server writes updateTime); 0 when
     * the text is empty or does not parse.
     */
    public static long parseNdDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
