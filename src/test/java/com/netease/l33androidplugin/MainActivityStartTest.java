/*
 * Boots the app through Robolectric and checks what a first start leaves behind: the custom
 * application and instrumentation, one Android log file, the library load counter, the broadcast
 * receivers, push registration and the device hint dialog. The second test gives the shadow
 * activity manager an OpenGL ES 3 configuration and expects no dialog, so the dialog depends on
 * that version.
 */
package com.netease.l33androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The start, as the README's start command shows it. */
public class MainActivityStartTest extends GameTest {

    @Test
    public void startWritesLogAndGuardRegistersReceiversAndAlertClickFinishes() throws Exception {
        // The manifest's application class must already be in place before launch, since it is the
        // one whose instrumentation is checked two lines down.
        assertTrue(RuntimeEnvironment.getApplication() instanceof L33CustomApplication);
        MainActivity activity = launch().get();
        assertTrue(ReflectionHelpers.getField(activityThread(), "mInstrumentation") instanceof L33CustomApplication.MyInstrumentation);

        File external = activity.getExternalFilesDir(null);
        File[] logs = new File(external, "Logs").listFiles();
        // Exactly one file is expected, so writing a second log per start would fail here.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith("_android.log"));
        List<String> lines = Files.readAllLines(logs[0].toPath());
        // The launch leaves "1" as the counter's first line; NativePatchTest shows that counts
        // above three make a start fall back to the APK's libraries.
        assertEquals("1", Files.readAllLines(new File(external, "il2cpp.load").toPath()).get(0));

        List<android.content.BroadcastReceiver> network = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(network.contains(NetworkChange.getInstance()));
        // One receiver only: registering the game's action twice would make the size 2.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.netease.allstar.CustomAction")).size());
        assertTrue(messages("PushManager").contains("register"));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        Button confirm = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        // The expected text is looked up by resource name at run time, so it follows whatever the
        // string resource holds.
        assertEquals(activity.getString(activity.getResources().getIdentifier("device_hint", "string", activity.getPackageName())), message);
        assertEquals("OK", confirm.getText().toString());

        System.out.println("Android log file: " + logs[0]);
        for (String line : lines) System.out.println("  " + line);
        System.out.println("Alert: \"" + message + "\" [" + confirm.getText() + "]");
        System.out.println("Unity messages sent: " + unityMessages());

        // The click posts its work to the main looper; idle runs it before isFinishing is checked.
        confirm.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAlertWhenDeviceHasOpenGlEs3() {
        ConfigurationInfo info = new ConfigurationInfo();
        // Android packs the major version into the upper 16 bits and the minor into the lower, so
        // 0x30000 is ES 3.0.
        info.reqGlEsVersion = 0x30000;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setDeviceConfigurationInfo(info);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
