/*
 * Before each test, the crash manager is initialised with a GameLogs folder that holds two game
 * logs and two dated Android logs. Each test then checks what lands in the kit's upload folder,
 * the parameters logged under NTCrashHunterKit, or the messages sent to CrashHunterObj in Unity.
 * In each pair, the file whose content says newest or new is the one expected in every copy.
 */
package com.netease.l33androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.callback.NTEventOccurCallBack;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Crash reporting through the crash kit. */
public class AppDumpMgrTest extends GameTest {
    private File logs;

    private static File upload() {
        return new File(NTCrashHunterKit.sharedKit().getUploadFileDir());
    }

    @Before
    public void projectLogs() throws Exception {
        launch();
        // GameLogs under the external files dir is the log path passed to Init.
        logs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "GameLogs");
        write(new File(logs, "game_10.log"), "older game log");
        write(new File(logs, "game_2.log"), "newest game log");
        write(new File(logs, "2026_01_01_00_00_00_android.log"), "old android log");
        write(new File(logs, "2026_02_01_00_00_00_android.log"), "new android log");
        // Makes Robolectric report the real JVM pid, so /proc/<pid>/maps, read in the crash test,
        // exists for the pid that Android code sees.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        AppDumpMgr.Init("l33", "key", "2021.3", "r5", logs.getPath(), true);
    }

    @Test
    public void javaCrashCopiesTheNewestLogsAndMapsAndIsReportedNextTime() throws Exception {
        // A fresh Init tells Unity at once that the last run neither crashed nor hung.
        assertEquals(List.of("CrashHunterObj.IsLastTimeCrash(false)", "CrashHunterObj.IsLastTimeAnr(false)"), unityMessages());
        List<String> kit = messages("NTCrashHunterKit");
        assertTrue(kit.contains("setParam procotol_state=1"));
        assertTrue(kit.contains("setParam uid=unknown"));
        assertTrue(kit.contains("setSoParam callback_method_name=CrashCallBack"));

        // The exception is uncaught on its own thread; after join, the copies below are expected
        // to exist already.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        // The newest logs are copied into the upload folder under fixed names ending in .other.
        assertEquals("newest game log", read(new File(upload(), "projectLog.txt.other")));
        assertEquals("new android log", read(new File(upload(), "projectAndroidLog.txt.other")));
        int pid = android.os.Process.myPid();
        String copy = read(new File(upload(), "proc" + pid + "Maps.other"));
        // Only the first line is compared, since the maps file can change as the process runs.
        assertEquals(Files.readAllLines(Paths.get("/proc/" + pid + "/maps")).get(0), copy.split("\n")[0]);

        // Initialising again now reports the crash just handled as the last run's crash.
        AppDumpMgr.Init("l33", "key", "2021.3", "r5", logs.getPath(), false);
        assertTrue(unityMessages().contains("CrashHunterObj.IsLastTimeCrash(true)"));
    }

    @Test
    public void eventSixCopiesLogsAndOtherEventsOnlyLog() throws Exception {
        // Reads the callback held in the kit's private field through reflection so that events can
        // be fired directly.
        NTEventOccurCallBack events = ReflectionHelpers.getField(NTCrashHunterKit.sharedKit(), "eventCallBack");
        // Event 5 is expected to copy nothing; event 6 copies the newest game log.
        events.onNTEventOccurCallBack(5, "ignored");
        assertFalse(new File(upload(), "projectLog.txt.other").exists());
        events.onNTEventOccurCallBack(6, "native event");
        assertEquals("newest game log", read(new File(upload(), "projectLog.txt.other")));
    }

    @Test
    public void userInfoReplacesThePlaceholders() {
        // Init logged uid=unknown; each of these four values is expected as a new setParam line.
        AppDumpMgr.PostUserInfo("s1", "1001", "ace", "vip");
        List<String> kit = messages("NTCrashHunterKit");
        for (String param : new String[]{"server_name=s1", "uid=1001", "username=ace", "info=vip"}) {
            assertTrue(param, kit.contains("setParam " + param));
        }
    }

    @Test
    public void postMessageByTypeWithOrWithoutTheNewestLogs() throws Exception {
        // Type 1 goes to SCRIPT_ERROR as a .script file holding the message, with copies of both
        // newest logs, and Unity is told the file name.
        AppDumpMgr.PostMessage("s1", "script error", 1, "", "");
        File script = new File(upload(), "SCRIPT_ERROR");
        assertEquals("script error", read(new File(script, "s1.script")));
        assertEquals("newest game log", read(new File(script, "projectLog.txt")));
        assertEquals("new android log", read(new File(script, "projectAndroidLog.txt")));
        assertTrue(unityMessages().contains("CrashHunterObj.OnAppdumpUpload(s1.script)"));

        // Type 2 goes to OTHER with the .other extension.
        AppDumpMgr.PostMessage("s2", "other", 2, "", "");
        assertTrue(new File(upload(), "OTHER/s2.other").exists());
        AppDumpMgr.PostMessageNoProjectFile("p", "engine error", 9, "", "");
        // Type 9 goes to U3D_ERROR as .u3d, and without project files that folder holds only this
        // one file.
        assertEquals(List.of("p.u3d"), List.of(new File(upload(), "U3D_ERROR").list()));
        // Type 1 still lands in SCRIPT_ERROR when sent without project files.
        AppDumpMgr.PostMessageNoProjectFile("q", "script", 1, "", "");
        assertEquals("script", read(new File(upload(), "SCRIPT_ERROR/q.script")));
    }

    @Test
    public void testHelpers() throws Exception {
        AppDumpMgr.TestCreateFile("created.txt");
        // TestCreateFile writes a fixed text into the log path, compared here exactly.
        assertEquals("写入文件的内容", read(new File(logs, "created.txt")));
        AppDumpMgr.TestCopy();
        // TestCopy copies the newest game log and the created file into the upload folder under
        // their own names.
        assertEquals("newest game log", read(new File(upload(), "game_2.log")));
        assertEquals("写入文件的内容", read(new File(upload(), "created.txt")));
        // These two are only run; nothing they do is checked.
        AppDumpMgr.TestAdb2();
        AppDumpMgr.TestCut();

        File other = new File(logs, "sub");
        // Later test files go to the new path, and the sub folder did not exist before this call.
        AppDumpMgr.SetLogPath(other.getPath());
        AppDumpMgr.TestCreateFile("moved.txt");
        assertTrue(new File(other, "moved.txt").exists());

        File copy = new File(logs, "copy.txt");
        // copyFile returns true after a copy and false when the source file does not exist.
        assertTrue(AppDumpMgr.copyFile(new File(logs, "game_2.log"), copy.getPath()));
        assertEquals("newest game log", read(copy));
        assertFalse(AppDumpMgr.copyFile(new File(logs, "missing.log"), copy.getPath()));
    }
}
