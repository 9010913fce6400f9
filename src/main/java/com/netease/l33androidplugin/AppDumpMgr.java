/*
 * Sets up the crash-reporting kit for the Unity app and gathers logs for it. Init stores the log
 * directory and process ID, registers the project parameters and the Java, native, pre-post and
 * event callbacks, then starts hunting. It must run before the Move methods, because they build
 * their paths from the stored directory and ID. MoveLog2CrashHunter, reached from a Java crash or
 * event type 6, copies the newest project log, the newest _android.log, a fresh logcat dump and
 * /proc/<pid>/maps into the kit's upload directory with a .other suffix. PostMessage and
 * PostMessageNoProjectFile post a titled report, the first with the two newest log files attached.
 */
package com.netease.l33androidplugin;

import android.content.Context;
import android.util.Log;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.callback.NTEventOccurCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppDumpMgr {
    static {
        // The library must be loaded before the native SetLogFilePaths or TestCopyFromCpp can be
        // called.
        LibUtil.LoadLibrary("nativeCrashInterface");
    }

    public static native void SetLogFilePaths(final String filePath, final String dumpPath);

    /**
     * Set by Init or SetLogPath; until then it is null, and new File(null) in the scan methods
     * throws NullPointerException.
     */
    private static String LogFilePath;

    public static void Init(final String project, final String appkey,
            final String engine_version, final String res_version,
            final String logFilePath, boolean forceAcceptProt) {
        Log.e("AppDumpMgr Init:", appkey);
        
        // Needs Unity's current activity to exist, so Init must be called once an activity is
        // running.
        Context context = UnityPlayer.currentActivity
                .getApplicationContext();
        NTCrashHunterKit.sharedKit().init(context);

        if(forceAcceptProt)
        {
            Log.e("AppDumpMgr Init:", "forceAcceptProtol");
            NTCrashHunterKit.sharedKit().setParam(
                    "procotol_state",
                    "1");
        }
        NTCrashHunterKit.sharedKit().setParam(
                "project",
                project);
        NTCrashHunterKit.sharedKit().setParam(
                "appkey",
                appkey);
        NTCrashHunterKit.sharedKit().setParam(
                "engine_version",
                engine_version);
        NTCrashHunterKit.sharedKit().setParam(
                "res_version",
                res_version);
        // Stored before the callbacks are registered, because they read it when they fire.
        LogFilePath = logFilePath;


        // A Java crash copies the logs into the upload directory before the kit reports.
        NTCrashHunterKit.sharedKit().setJavaCrashCallBack(new JavaCrashCallBack() {
            @Override
            public void crashCallBack(Throwable ex) {
                AppDumpMgr.MoveLog2CrashHunter();
            }
        });
        // The process ID is captured only here; before Init it is null, the maps path becomes
        // /proc/null/maps, and only an empty destination file is made.
        pidStr = Integer.toString(android.os.Process.myPid());
        SetLogFilePaths(LogFilePath, NTCrashHunterKit.sharedKit().getUploadFileDir());
        // For native crashes the kit is given the library file and the exported function name to
        // call back into.
        NTCrashHunterKit.sharedKit().setSoParam(
                "callback_so_path",
                "libnativeCrashInterface.so");
        NTCrashHunterKit.sharedKit().setSoParam(
                "callback_method_name",
                "CrashCallBack");
        // Placeholders until PostUserInfo replaces them.
        NTCrashHunterKit.sharedKit().setParam(
                "username",
                "unknown");
        NTCrashHunterKit.sharedKit().setParam(
                "server_name",
                "unknown");
        NTCrashHunterKit.sharedKit().setParam(
                "uid",
                "unknown");
        NTCrashHunterKit.sharedKit().setIPrePostCallBack(new IPrePostCallBack() {
            @Override
            public void prePostHandle() {
                // Sends the two flags to the Unity object CrashHunterObj as the strings true or
                // false.
                UnityPlayer.UnitySendMessage("CrashHunterObj", "IsLastTimeCrash",
                        NTCrashHunterKit.sharedKit().isLastTimeCrash() ? "true" : "false");
                UnityPlayer.UnitySendMessage("CrashHunterObj", "IsLastTimeAnr",
                        NTCrashHunterKit.sharedKit().isLastTimeAnr() ? "true" : "false");
            }
        });
        NTCrashHunterKit.sharedKit().setNTEventOccurCallBack(new NTEventOccurCallBack() {
                    @Override
                    public void onNTEventOccurCallBack(final int eventType, final String message) {
                        Log.e("NTEventOccurCallBack", eventType + "," + message);
                        // Event 7 forwards its message to Unity and event 6 gathers logs; every
                        // other event type is only logged.
                        if (eventType == 7) {
                            UnityPlayer.UnitySendMessage("CrashHunterObj", "OnAppdumpUpload", message);
                        } else if (eventType == 6)
                        {
                            AppDumpMgr.MoveLog2CrashHunter();
                        }
                    }
                });
        // Started last, after all parameters and callbacks are in place.
        NTCrashHunterKit.sharedKit().startHuntingCrash();
    }

    static String pidStr ;
    static InputStream is;
    public static void MoveLog2CrashHunter()
    {
        Log.e("MoveLog2CrashHunter",LogFilePath);
        // Only the later two steps catch their own exceptions, so an exception here, such as a
        // null log path, skips both of them.
        MoveProjectLog2CrashHunter();
        MoveAdbLog2CrashHunter();
        MoveProMapFile();
    }

    /**
     * Blocks the calling thread for 1,000,000 ms (about 16.7 minutes); an interrupt ends the wait
     * early and only prints the stack trace.
     */
    public static void FroceAnr()
    {
        try {
            Thread.sleep(1000000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    public static void MoveProjectLog2CrashHunter()
    {
        //Read file name
        File logFilePath = new File(LogFilePath);
        File[]files = logFilePath.listFiles();
        // listFiles gives null when the path is not a readable directory; an empty array leaves
        // both picks null and nothing is copied.
        if (files == null) files = new File[0];
        File finalFile=null;
        File finalAndroidFile=null;
        for (File file :files)
        {
            if(file.isDirectory())
                continue;
            String fileName = file.getName();
            // The _android.log test must come first, because those names also end with .log and
            // would otherwise compete with the project logs.
            if(fileName.endsWith("_android.log"))
            {
                if(finalAndroidFile!=null)
                {
                    // Keeps the name that sorts last, e.g. game_02_android.log over
                    // game_01_android.log, so it is the newest only if names sort by time.
                    if(finalAndroidFile.getName().compareTo(fileName)<0)
                    {
                        finalAndroidFile = file;
                    }
                } else {
                    finalAndroidFile = file;
                }
            } else if(fileName.endsWith(".log")) {
                if(finalFile!=null)
                {
                    if(finalFile.getName().compareTo(fileName)<0)
                    {
                        finalFile = file;
                    }
                } else {
                    finalFile = file;
                }
            }
        }

        ArrayList<NTAssociatedFile> fileList= new ArrayList<NTAssociatedFile>();
        if(finalFile!=null)
        {
            Log.e("AppdumpMgr", "MoveProjectLog2CrashHunter.add:" + finalFile.getAbsolutePath());
            // The destination name given here becomes the upload file name; the middle argument is
            // unused by the copy loop below.
            NTAssociatedFile file = new NTAssociatedFile(finalFile.getAbsolutePath(),null,"projectLog.txt");
            fileList.add(file);
        } else {
            Log.e("AppdumpMgr", "MoveProjectLog2CrashHunter.add: file isnull" );
        }
        if(finalAndroidFile!=null)
        {
            Log.e("AppdumpMgr", "MoveProjectLog2CrashHunter.add:" + finalAndroidFile.getAbsolutePath());
            NTAssociatedFile file = new NTAssociatedFile(finalAndroidFile.getAbsolutePath(),null,"projectAndroidLog.txt");
            fileList.add(file);
        } else {
            Log.e("AppdumpMgr", "MoveProjectLog2CrashHunter.add: finalAndroidFile isnull" );
        }
        for (NTAssociatedFile file :fileList)
        {
            File srcFile = new File(file.mSrcFilePath);
            String desFileName = NTCrashHunterKit.sharedKit().getUploadFileDir();
            // E.g. the project log lands at <uploadDir>/projectLog.txt.other, and each call
            // overwrites the previous copy.
            desFileName = desFileName + "/"+file.mDesFileName + OTHER_TAR;
            copyFile(srcFile,desFileName);
        }
    }

    /**
     * Creates the log directory if needed and writes a fixed string, in the platform's default
     * charset, to the named file.
     */
    public static void TestCreateFile(String fileName){
        String filePath = LogFilePath + "/" + fileName;
        try {
            File dir = new File(LogFilePath);
            if (!dir.exists()){
                dir.mkdirs();
            }
            File file = new File(filePath);
            FileOutputStream fos=new FileOutputStream(file);
            //如果文件不存在，FileOutputStream会自动创建文件
            String str="写入文件的内容";
            fos.write(str.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static native void TestCopyFromCpp();

    public static void MoveProMapFile()
    {
        try

        {
            Log.i("MoveProMapFile","Begin");
            File srcFile = new File("/proc/"+pidStr+"/maps");
            // With pid 1234 the copy goes to <uploadDir>/proc1234Maps.other.
            String desFileName = NTCrashHunterKit.sharedKit().getUploadFileDir() + "/proc" +pidStr + "Maps" + OTHER_TAR;
            copyFile(srcFile,desFileName);
        } catch (Exception ex){
            Log.i("MoveProMapFile","Error:"+ex.toString());
            ex.printStackTrace();
        }
        Log.i("MoveProMapFile","End");
    }

    /**
     * The suffix marks an upload's kind; PostMessage picks one of the three by type.
     */
    private static final String OTHER_TAR = ".other";
    private static final String SCRIPT_TAR = ".script";
    private static final String U3D_TAR = ".u3d";
    /**
     * Dumps the current logcat buffer to a file in the log directory, then copies it to the upload
     * directory; any failure is logged at debug level and swallowed.
     */
    public static void MoveAdbLog2CrashHunter()
    {
        Log.e("AppdumpMgr", "MoveAdbLog2CrashHunter start" );
        try {
            Log.e("AppdumpMgr", "MoveAdbLog2CrashHunter Read start" );
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            // The name is stamped to the second, so two calls in the same second write to the same
            // file.
            String DATE_TIME = simpleDateFormat.format(date);

            String fileName = "adb_" + DATE_TIME + ".txt";
            String filePath = LogFilePath+"/"+fileName;
            // -d makes logcat dump and exit instead of streaming, and -f writes straight to the
            // file.
            String[] cmds = {"logcat", "-d", "-v", "time", "-f", filePath};
            Process mLogcatProc = Runtime.getRuntime().exec(cmds);
            // Waits for logcat to finish so the file is complete before it is copied.
            mLogcatProc.waitFor();

            File oldFile = new File(filePath);
            Log.e("AppdumpMgr", "MoveAdbLog2CrashHunter Read over" );
            String desFileName = NTCrashHunterKit.sharedKit().getUploadFileDir();
            desFileName = desFileName +"/"+fileName + OTHER_TAR;
            // The dump stays in the log directory too; its .txt ending keeps it out of the .log
            // scans above.
            copyFile(oldFile,desFileName);
        } catch (Exception e) {
            Log.d("writelog", "read logcat process failed. message: " + e.getMessage());
        }
    }

    /**
     * Writes logcat to logcat.txt in the log directory and echoes any lines on the process's
     * stdout until that stream closes; it does not wait for the exit code.
     */
    public static void TestAdb2()
    {
        String[] cmds = {"logcat", "-d", "-v", "time", "-f", LogFilePath+"/logcat.txt"};
        Process mLogcatProc = null;
        try {
            mLogcatProc = Runtime.getRuntime().exec(cmds);

            InputStream is = mLogcatProc.getInputStream();
            BufferedReader  reader=new BufferedReader(new InputStreamReader(is),1024);
            String info = reader.readLine();
            while(info!=null)
            {
                Log.i("TestAdb2 out ",info);
                info = reader.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }



    }

    public static void TestCopy()
    {
        TestCopyFromCpp();
    }

    /**
     * Changes only the Java-side path used by the scans and copies; SetLogFilePaths is not called
     * again.
     */
    public static void SetLogPath(String logPath)
    {
        LogFilePath = logPath;
    }

    public static void TestCut()
    {
        Log.e("TestCut",LogFilePath);
    }

    /**
     * Overwrites the username, server and uid placeholders set by Init and adds the extra info
     * parameter.
     */
    public static void PostUserInfo(String serverName,String uid,String username,String additionInfo){
        Log.e("postUserInfo:",username);
        NTCrashHunterKit.sharedKit().setParam(
                "info",
                additionInfo);
        NTCrashHunterKit.sharedKit().setParam(
                "username",
                username);
        NTCrashHunterKit.sharedKit().setParam(
                "server_name",
                serverName);
        NTCrashHunterKit.sharedKit().setParam(
                "uid",
                uid);


    }
    public static void PostMessage(String serverName,String title,int type,String additionInfo,String projectLogPath)
    {
        Log.e("PostMessage:",title);
        String desFileName = serverName;
        String fileType = "U3D_ERROR";
        // Type 1 gives .script and SCRIPT_ERROR, type 2 gives .other and OTHER, and any other
        // value gives .u3d and U3D_ERROR; e.g. server s1 with type 2 gives s1.other.
        if(type == 1)
        {
            desFileName += SCRIPT_TAR;
            fileType ="SCRIPT_ERROR";
        } else if ( type == 2){
            desFileName += OTHER_TAR;
            fileType ="OTHER";
        } else {
            desFileName += U3D_TAR;
        }
        NTAssociatedFile description = NTCrashHunterKit.sharedKit().initWithFile(desFileName,title,null);
        ArrayList<NTAssociatedFile> fileList = new ArrayList<NTAssociatedFile>();
        //Read file name
        File logFilePath = new File(LogFilePath);
        // Same newest-file scan as in MoveProjectLog2CrashHunter; keep the two in step when
        // changing either.
        File[]files = logFilePath.listFiles();
        if (files == null) files = new File[0];
        File finalFile=null;
        File finalAndroidFile=null;
        for (File file :files)
        {
            if(file.isDirectory())
                continue;
            String fileName = file.getName();
            if(fileName.endsWith("_android.log"))
            {
                if(finalAndroidFile!=null)
                {
                    if(finalAndroidFile.getName().compareTo(fileName)<0)
                    {
                        finalAndroidFile = file;
                    }
                } else {
                    finalAndroidFile = file;
                }
            } else if(fileName.endsWith(".log")) {
                if(finalFile!=null)
                {
                    if(finalFile.getName().compareTo(fileName)<0)
                    {
                        finalFile = file;
                    }
                } else {
                    finalFile = file;
                }
            }
        }
        if(finalFile!=null)
        {
            Log.e("postMessage.AddFile",finalFile.getAbsolutePath());
            NTAssociatedFile file = new NTAssociatedFile(finalFile.getAbsolutePath(),null,"projectLog.txt");
            fileList.add(file);
        } else {
            Log.e("postMessage.AddFile","file isnull" );
        }
        if(finalAndroidFile!=null)
        {
            Log.e("postMessage.AddFile",finalAndroidFile.getAbsolutePath());
            NTAssociatedFile file = new NTAssociatedFile(finalAndroidFile.getAbsolutePath(),null,"projectAndroidLog.txt");
            fileList.add(file);
        } else {
            Log.e("postMessage.AddFile","finalAndroidFile isnull" );
        }
        // The log files are passed by their source paths rather than copied first; with no logs
        // found the list is empty.
        NTCrashHunterKit.sharedKit().postFile(description,fileList,fileType);
    }


    /**
     * Same type-to-suffix rule as PostMessage, but posts the description with an empty file list.
     */
    public static void PostMessageNoProjectFile(String projectName,String title,int type,String additionInfo,String projectLogPath)
    {
        Log.e("PostMessage:",title);
        String desFileName = projectName;
        String typeString = "U3D_ERROR";
        if(type == 1)
        {
            desFileName += SCRIPT_TAR;
            typeString ="SCRIPT_ERROR";
        } else if ( type == 2){
            desFileName += OTHER_TAR;
            typeString ="OTHER";
        } else {
            desFileName += U3D_TAR;
        }
        NTAssociatedFile description = NTCrashHunterKit.sharedKit().initWithFile(desFileName,title,null);
        ArrayList<NTAssociatedFile> fileList = new ArrayList<NTAssociatedFile>();

        NTCrashHunterKit.sharedKit().postFile(description,fileList,typeString);
    }
    /**
     * desDir is the full destination file path, not a directory; the result is false if a stream
     * cannot be opened or a read or write fails, and the destination may then be empty or partly
     * written.
     */
    public static boolean copyFile(File src, String desDir) {
        Log.e("copyFile:",src.getAbsolutePath() + "==>" +desDir);
        if (src==null || desDir ==null) {
            return false;
        }
        File temp = new File(desDir);
        // An existing destination is removed first, so the result holds only this copy.
        if(temp.exists())
        {
            temp.delete();
        }
        try {
            // A failure here is only printed; opening the output stream below tries to create the
            // file again.
            temp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileChannel in;
        FileChannel out;
        FileInputStream fis = null;
        FileOutputStream fos ;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(temp);
            in = fis.getChannel();
            out = fos.getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the source opened but the destination did not, the source is closed before
            // returning false.
            try { if (fis != null) fis.close(); } catch (IOException ignored) { }
            return false;
        }

        try {
            // Copies to the end of the source, whatever size it reports (/proc files report 0).
            // The method returns true even if closing the channels fails.
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            // read gives -1 at end of file; e.g. a 20000-byte file moves as 8192, 8192 and 3616
            // bytes, and the inner loop repeats a write until each chunk is fully written.
            while (in.read(buffer) != -1) {
                buffer.flip();
                while (buffer.hasRemaining()) {
                    out.write(buffer);
                }
                buffer.clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The channels are closed before returning false, but the bytes already written stay
            // in the destination.
            try { in.close(); out.close(); } catch (IOException ignored) { }
            return false;
        }

        //关闭流
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

}
