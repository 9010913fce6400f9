/*
 * One shared buffered writer sits behind static synchronized methods, so calls from any thread act
 * on the same file one at a time. Each I/O failure is written to logcat and never thrown to the
 * caller.
 */
package com.netease.l33androidplugin;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Android log file: initLog opens dir/fileName to append, writeLog adds a timestamped line,
 * closeLog ends it. Nothing is written before initLog or after closeLog.
 */
public class Loggers {
    private static BufferedWriter writer;

    public static synchronized void initLog(String dir, String fileName) {
        // Closes any earlier file first, so a second initLog switches files without leaving the
        // old writer open.
        closeLog();
        try {
            File folder = new File(dir);
            // The result is ignored; if the folder cannot be made, the FileWriter throws, and
            // writer stays null, which makes writeLog a no-op.
            folder.mkdirs();
            // true opens the file for append, so lines from earlier runs are kept.
            writer = new BufferedWriter(new FileWriter(new File(folder, fileName), true));
        } catch (IOException e) {
            Log.e("Loggers", "initLog failed: " + e);
        }
    }

    public static synchronized void writeLog(String text) {
        if (writer == null) return;
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            writer.write(time + " " + text);
            writer.newLine();
            // Flushed after each line, so a line reaches the file without waiting for closeLog.
            writer.flush();
        } catch (IOException e) {
            Log.e("Loggers", "writeLog failed: " + e);
        }
    }

    public static synchronized void closeLog() {
        if (writer == null) return;
        try {
            writer.close();
        } catch (IOException e) {
            Log.e("Loggers", "closeLog failed: " + e);
        }
        // Cleared even when close failed, so the broken writer is not used again.
        writer = null;
    }
}
