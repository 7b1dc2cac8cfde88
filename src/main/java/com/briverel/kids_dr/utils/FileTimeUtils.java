/*
 * Formats a file's last-modified time as local date and minute text, building a new formatter on
 * every call so no formatter state is shared.
 */
package com.briverel.kids_dr.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileTimeUtils {

    /**
     * The file's last-modified time as "yyyy-MM-dd HH:mm".
     */
    public static String getDisplayText(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
    }
}
