package com.garvilio.send.Data;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Formatting and file helpers shared by the lists, the player and the transfer panel.
 */
public class ConstantData {

    //后缀名与 MIME 类型的对应表
    private static final String[][] MIME_MAP_TABLE = {
            {".apk", "application/vnd.android.package-archive"},
            {".txt", "text/plain"},
            {".html", "text/html"},
            {".xml", "text/xml"},
            {".pdf", "application/pdf"},
            {".doc", "application/msword"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".mp3", "audio/mpeg"},
            {".wav", "audio/x-wav"},
            {".mp4", "video/mp4"},
            {".3gp", "video/3gpp"},
            {".avi", "video/x-msvideo"}
    };

    /**
     * A byte count as text, e.g. 512 gives "512B" and 1536 gives "1.50KB".
     */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The MIME type for the file's extension, or any type for an unknown one.
     */
    public static String getMIMEType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf(".");
        if (dot >= 0) {
            String end = name.substring(dot);
            for (String[] pair : MIME_MAP_TABLE) {
                if (end.equals(pair[0])) {
                    return pair[1];
                }
            }
        }
        return "*/*";
    }

    /**
     * A name longer than max keeps its first max-1 characters plus "..".
     */
    public static String StringSize(String str, int max) {
        if (str.length() > max) {
            return str.substring(0, max - 1) + "..";
        }
        return str;
    }

    /**
     * Milliseconds as mm:ss, e.g. 65000 gives "01:05".
     */
    public static String timeParse(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
