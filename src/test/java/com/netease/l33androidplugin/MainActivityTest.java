/*
 * Drives a launched MainActivity through lifecycle calls, broadcasts and script-facing calls, then
 * checks the results in three places: messages logged under the SDK tag, messages logged for
 * Unity, and the Android log file in external storage. Broadcasts are delivered on the main
 * looper, so tests send, then idle, then read. Static state such as isFirstInit is reset by
 * reflection where a test needs the first-time path again.
 */
package com.netease.l33androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.netease.ntunisdk.base.GamerInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** What MainActivity does for Android and for the game's scripts. */
public class MainActivityTest extends GameTest {

    /**
     * Takes the first file in Logs, relying on the single log file that one start creates.
     */
    private static String androidLog(MainActivity activity) throws Exception {
        return read(new File(activity.getExternalFilesDir(null), "Logs").listFiles()[0]);
    }

    /**
     * Runs every task queued on the main looper, which is where sent broadcasts reach their
     * receivers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleReachesTheSdkAndTheAndroidLog() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // A full background-and-back cycle, so start, resume, pause, stop and restart are each
        // forwarded.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("push.click"));
        activity.onActivityResult(7, 1, new Intent());
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        controller.windowFocusChanged(true);
        controller.saveInstanceState(new Bundle());
        activity.onRequestPermissionsResult(3, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        activity.onBackPressed();

        List<String> sdk = messages(GamerInterface.TAG);
        for (String call : new String[]{"handleOnStart", "handleOnResume", "handleOnPause", "handleOnStop",
                "handleOnRestart", "handleOnSaveInstanceState", "handleOnConfigurationChanged",
                "handleOnWindowFocusChanged true", "handleOnBackPressed", "handleOnActivityResult 7 1",
                "handleOnRequestPermissionsResult 3 [android.permission.RECORD_AUDIO]"}) {
            // The expected call doubles as the failure message, naming the forward that did not
            // arrive.
            assertTrue(call, sdk.contains(call));
        }
        // Matched against the whole list's text because the message embeds the Intent's toString
        // form.
        assertTrue(sdk.toString().contains("handleOnNewIntent Intent { act=push.click }"));
        String log = androidLog(activity);
        for (String line : new String[]{"OnStart", "OnResume", "OnPause", "OnStop", "OnRestart"}) {
            // Lifecycle lines are written as a dash, two spaces, the event name and a dash.
            assertTrue(line, log.contains("-  " + line + "-"));
        }
    }

    @Test
    public void destroyWritesItsLineAndClosesTheLog() throws Exception {
        ActivityController<MainActivity> controller = launch();
        // Destroy follows pause and stop as Android orders them; after it the log is closed, so
        // the later write must not reach the file.
        controller.pause().stop().destroy();
        Loggers.writeLog("after close");
        String log = androidLog(controller.get());
        assertTrue(log.contains("OnDestroy"));
        assertFalse(log.contains("after close"));
    }

    @Test
    public void gameBroadcastReachesUnityOnlyWithItsExtra() {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        // Without the exParamKey extra the receiver passes nothing on to Unity.
        app.sendBroadcast(new Intent("com.netease.allstar.CustomAction"));
        idle();
        assertTrue(unityMessages().isEmpty());
        app.sendBroadcast(new Intent("com.netease.allstar.CustomAction").putExtra("exParamKey", "room=7"));
        idle();
        assertEquals("AndroidIntentReceiver.OnIntent(room=7)", unityMessages().get(0));
    }

    @Test
    public void networkChangeReachesUnityWithTheNewState() {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        // With an active Wi-Fi connection the state passed to Unity is 1.
        assertTrue(unityMessages().contains("NetworkStateListener.OnNetworkStateChange(1)"));
    }

    @Test
    public void webViewCallReachesUnityAsJson() throws Exception {
        MainActivity activity = launch().get();
        activity.OnWebViewNativeCall("share", "ok");
        assertEquals("WebViewCallBackObj.OnWebViewCallBack({\"action\":\"share\",\"data\":\"ok\"})", unityMessages().get(0));
        // A value holding quotes and backslashes checks that data is escaped as a JSON string
        // rather than pasted in raw.
        String payload = "{\"path\":\"C:\\\\game\"}";
        activity.OnWebViewNativeCall("save", payload);
        String sent = unityMessages().get(1);
        // Strips "Object.Method(" and the closing parenthesis, leaving only the JSON argument.
        JSONObject json = new JSONObject(sent.substring(sent.indexOf('(') + 1, sent.length() - 1));
        assertEquals("save", json.getString("action"));
        assertEquals(payload, json.getString("data"));
    }

    @Test
    public void initStartsAndResumesTheSdkOnlyTheFirstTime() throws Exception {
        launch();
        // Launch has already run the first init, so the flag is set back to reach the first-time
        // path again.
        ReflectionHelpers.setStaticField(MainActivity.class, "isFirstInit", true);
        shadowOf(Looper.getMainLooper()).idle();
        int before = messages(GamerInterface.TAG).size();
        MainActivity.init();
        idle();
        List<String> sdk = messages(GamerInterface.TAG);
        // The first call logs three messages: init, then start and resume.
        assertEquals(List.of("SdkU3d.init", "handleOnStart", "handleOnResume"), sdk.subList(before, sdk.size()));
        MainActivity.init();
        idle();
        // The second call adds a single message, before + 3 + 1, so start and resume are not
        // repeated.
        assertEquals(before + 4, messages(GamerInterface.TAG).size());
    }

    @Test
    public void staticHelpersForTheGame() {
        MainActivity activity = launch().get();
        assertSame(activity.getApplicationContext(), MainActivity.getContext());
        assertNotNull(MainActivity.getAssetManager());
        assertNotNull(MainActivity.GetVoiceIns());
        // An unknown string name yields the empty string rather than an exception.
        assertEquals("", MainActivity.getLocalizeStrings(activity, "no_such_string"));
        // Resource names are passed, not text: "confirm" resolves to "OK" for both the title and
        // the labelled button.
        MainActivity.createAlertDlg(activity, "confirm", "device_hint", null, "confirm", null, null).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", shadowOf(dialog).getTitle().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The button given no label is not shown.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void privacyEntryReachesTheLebianSdk() {
        launch();
        // The launch itself reports the privacy check, carrying the package name.
        assertTrue(messages("LebianSdk").contains("setPrivacyChecked com.netease.dcd"));
    }
}
