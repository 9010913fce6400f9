/*
 * init has to run before getUploadFileDir, postFile or a crash reaching the handler from
 * startHuntingCrash, because each of them uses uploadDir, which stays null until init.
 * isLastTimeCrash only reports whether a crash record was already in that folder at the latest
 * init.
 */
package com.netease.androidcrashhandler;

import android.content.Context;
import android.util.Log;

import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.callback.NTEventOccurCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash reporting kit. There is no upload server: the upload folder under the
 * app's files folder is where uploads would leave from. A Java crash writes a crash record there;
 * a record found at init means the last run crashed. Parameters are kept and logged under the
 * tag "NTCrashHunterKit".
 */
public class NTCrashHunterKit {
    private static final String TAG = "NTCrashHunterKit";
    private static final String CRASH_RECORD = "java_crash.record";
    private static NTCrashHunterKit kit;

    private final Map<String, String> params = new HashMap<String, String>();
    private File uploadDir;
    private boolean lastTimeCrash;
    private JavaCrashCallBack javaCrashCallBack;
    private IPrePostCallBack prePostCallBack;
    private NTEventOccurCallBack eventCallBack;

    public static synchronized NTCrashHunterKit sharedKit() {
        if (kit == null) {
            kit = new NTCrashHunterKit();
        }
        return kit;
    }

    public void init(Context context) {
        uploadDir = new File(context.getFilesDir(), "NTCrashHunter/upload");
        uploadDir.mkdirs();
        lastTimeCrash = new File(uploadDir, CRASH_RECORD).exists();
    }

    public void setParam(String key, String value) {
        params.put(key, value);
        Log.i(TAG, "setParam " + key + "=" + value);
    }

    public void setSoParam(String key, String value) {
        Log.i(TAG, "setSoParam " + key + "=" + value);
    }

    public String getUploadFileDir() {
        return uploadDir.getAbsolutePath();
    }

    public void setJavaCrashCallBack(JavaCrashCallBack callBack) {
        javaCrashCallBack = callBack;
    }

    public void setIPrePostCallBack(IPrePostCallBack callBack) {
        prePostCallBack = callBack;
    }

    public void setNTEventOccurCallBack(NTEventOccurCallBack callBack) {
        eventCallBack = callBack;
    }

    public boolean isLastTimeCrash() {
        return lastTimeCrash;
    }

    public boolean isLastTimeAnr() {
        return false;
    }

    public void startHuntingCrash() {
        if (prePostCallBack != null) prePostCallBack.prePostHandle();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try (PrintWriter out = new PrintWriter(new File(uploadDir, CRASH_RECORD))) {
                    out.println("thread: " + t.getName());
                    out.println("params: " + params);
                    e.printStackTrace(out);
                } catch (IOException io) {
                    Log.e(TAG, "crash record failed: " + io);
                }
                if (javaCrashCallBack != null) javaCrashCallBack.crashCallBack(e);
                // Passes the crash on to the default handler that was installed before this one.
                // Calling startHuntingCrash twice therefore chains two handlers, and each of them
                // rewrites the record.
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    public NTAssociatedFile initWithFile(String name, String text, String srcFilePath) {
        NTAssociatedFile file = new NTAssociatedFile(srcFilePath, text, name);
        return file;
    }

    public void postFile(NTAssociatedFile description, List<NTAssociatedFile> files, String type) {
        File dir = new File(uploadDir, type);
        dir.mkdirs();
        try {
            try (FileOutputStream out = new FileOutputStream(new File(dir, description.mDesFileName))) {
                out.write(description.mText.getBytes("UTF-8"));
            }
            for (NTAssociatedFile file : files) {
                Files.copy(new File(file.mSrcFilePath).toPath(), new File(dir, file.mDesFileName).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            Log.e(TAG, "postFile failed: " + e);
            return;
        }
        if (eventCallBack != null) eventCallBack.onNTEventOccurCallBack(7, description.mDesFileName);
    }
}
