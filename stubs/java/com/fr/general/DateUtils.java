// Stand-in for the engine: date formatting.
package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getDate2Str(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }
}
