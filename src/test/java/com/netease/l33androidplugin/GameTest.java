package com.netease.l33androidplugin;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests: launches MainActivity as Android does and reads what the game and the SDKs
 * were told from the log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    /**
     * L33CustomApplication puts its own instrumentation in ActivityThread; Robolectric's teardown
     * needs its own one back.
     */
    @After
    public void restoreInstrumentation() throws Exception {
        ReflectionHelpers.setField(activityThread(), "mInstrumentation", Class.forName(
                "androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation").invoke(null));
    }

    protected static Object activityThread() throws Exception {
        return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
    }

    protected static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The messages that the Unity stand-in logged, as "Object.Method(message)". */
    protected static List<String> unityMessages() {
        return messages(UnityPlayer.TAG);
    }

    protected static List<String> messages(String tag) {
        List<String> list = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    protected static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits up to five seconds for a message that another thread logs. */
    protected static boolean waitFor(String tag, String message) throws InterruptedException {
        for (int i = 0; i < 200 && !messages(tag).contains(message); i++) {
            Thread.sleep(25);
        }
        return messages(tag).contains(message);
    }
}
