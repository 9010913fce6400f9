/*
 * Calls ToolClass's static helpers the way the game does and checks their results against
 * Robolectric shadows set up in each test: memory, storage, network, Wi-Fi, battery, telephony,
 * permissions, clipboard, files, SDK properties and tracking, push, input devices, anti-cheat
 * setup and the ANR watchdog. Most tests launch MainActivity first so the helpers can reach the
 * running app; the rest use only the host or plain files. Results arrive as return values, written
 * files, or messages logged under the SDK, Unity, push and crash kit tags.
 */
package com.netease.l33androidplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.input.InputManager;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.inputmethod.InputMethodManager;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

/** What ToolClass does when the game calls it. */
public class ToolClassTest extends GameTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A negative type clears the active network; any other value installs a connected network of
     * that type.
     */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void restartAppRelaunchesTheLaunchActivityAfterTheDelay() {
        launch();
        // Drops the activity started by the launch, so the next started activity can only be the
        // relaunch.
        shadowOf(app()).clearNextStartedActivities();
        ToolClass.restartAPP(3000);
        // restartAPP hands off to KillSelfService; the service is built from that intent and given
        // its start command by hand.
        Intent request = shadowOf(app()).getNextStartedService();
        ServiceController<KillSelfService> service = Robolectric.buildService(KillSelfService.class, request).create().startCommand(0, 1);
        // At 2999 ms of the 3000 ms delay nothing has started; one more millisecond releases the
        // relaunch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent relaunch = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch is started outside an activity, which is why NEW_TASK has to be set.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After relaunching, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** Robolectric gives no process memory; this host reports 150 MB of private dirty pages. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 153600;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void memoryFigures() {
        launch();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // The extra 5 bytes are dropped: 314572805 / 1048576 gives 300 in integer division.
        info.availMem = 300L * 1024 * 1024 + 5;
        info.totalMem = 4_000_000_000L;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("300MB", ToolClass.GetSystemAvailMemory());
        assertEquals(300, ToolClass.GetAvaliableMemory());
        // 4000 matches 4,000,000,000 divided by 1,000,000; dividing by 1,048,576 would give 3814.
        assertEquals(4000, ToolClass.getTotalSystemMem());
        assertEquals("150MB", ToolClass.GetUsedMemory());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are block count, free blocks and available blocks; the expectation uses
        // the 512 available blocks, not the 600 free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 512);
        assertEquals(512 * ShadowStatFs.BLOCK_SIZE / (1024f * 1024f), ToolClass.getAvailableExternalMemorySize(), 0.001);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // When external storage is not mounted the result is -1.
        assertEquals(-1f, ToolClass.getAvailableExternalMemorySize(), 0);
    }

    @Test
    public void networkType() {
        launch();
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(ToolClass.NETWORK_TYPE_WIFI, ToolClass.GetNetworkInfo());
        assertEquals("wifi", ToolClass.GetNetworkInfoText());
        assertEquals(ToolClass.NETWORK_TYPE_WIFI, ToolClass.GetDetailNetworkInfo());

        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("gprs", ToolClass.GetNetworkInfoText());
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // LTE gives the 4G code and EDGE its own code; NR, further down, gets only the generic
        // mobile code.
        assertEquals(ToolClass.NETWOKR_TYPE_MOBILE_4G, ToolClass.GetDetailNetworkInfo());
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(ToolClass.NETWOKR_TYPE_MOBILE_EDGE, ToolClass.GetDetailNetworkInfo());
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals(ToolClass.NETWOKR_TYPE_MOBILE, ToolClass.GetDetailNetworkInfo());

        network(ConnectivityManager.TYPE_ETHERNET);
        // Ethernet is neither Wi-Fi nor mobile, so GetNetworkInfo reports none.
        assertEquals(ToolClass.NETWORK_TYPE_NONE, ToolClass.GetNetworkInfo());
        network(-1);
        // With no active network the text is "other", not an empty string.
        assertEquals("other", ToolClass.GetNetworkInfoText());
    }

    @Test
    public void wifiInfoGivesSignalLevelAndAddress() throws Exception {
        launch();
        // The int's lowest byte becomes the first octet, as the expected string shows.
        assertEquals("192.168.0.1", ToolClass.intToIp(0x0100A8C0));
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Before any connection info is set the result is the empty string.
        assertEquals("", ToolClass.getWifiInfo());
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = Shadow.extract(info);
        shadow.setBSSID("00:11:22:33:44:55");
        shadow.setRssi(-50);
        shadow.setInetAddress(InetAddress.getByName("10.0.0.7"));
        shadowOf(wifi).setConnectionInfo(info);
        // The format is the signal level on a five-step scale, a bar, then the address.
        assertEquals(WifiManager.calculateSignalLevel(-50, 5) + "|10.0.0.7", ToolClass.getWifiInfo());
    }

    @Test
    public void batteryLevelIsUnknownUntilReported() {
        launch();
        // Clears the cached intent so the first read has to come from the sticky broadcast.
        ToolClass.batteryIntent = null;
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // That sticky broadcast carries no level or scale, and 0.05 is what comes back then.
        assertEquals(0.05f, ToolClass.GetBatteryLevel(), 0);
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Level over scale, 37 / 100 = 0.37, once the main looper has delivered the broadcast.
        assertEquals(0.37f, ToolClass.GetBatteryLevel(), 0.0001);
    }

    @Test
    public void deviceIdsFollowThePhoneStatePermission() {
        launch();
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Carrier One");
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setSubscriberId("460001234567890");
        // The carrier name needs no permission, while IMEI returns the fixed failure text until
        // READ_PHONE_STATE is granted.
        assertEquals("Carrier One", ToolClass.GetCarrierName());
        assertEquals("checkSelfPermission fail", ToolClass.GetIMEI());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", ToolClass.GetIMEI());
        assertEquals("460001234567890", ToolClass.GetIMSI());
        WifiInfo info = ShadowWifiInfo.newInstance();
        ((ShadowWifiInfo) Shadow.extract(info)).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("02:11:22:33:44:55", ToolClass.GetMacAddress());
    }

    @Test
    public void cpuInfoOnAHostWithoutAndroidTools() {
        // No launch here: on the JVM host the cpuinfo read is empty, the device is not flagged,
        // and the ABI comes back as "armeabi".
        assertTrue(ToolClass.GetCPU().endsWith("&" + Build.HARDWARE));
        assertEquals("", ToolClass.readCpuInfo());
        assertFalse(ToolClass.checkIsNotRealPhone());
        assertEquals("armeabi", ToolClass.GetCPUABI());
    }

    @Test
    public void permissions() {
        launch();
        assertFalse(ToolClass.HasDenied(Manifest.permission.RECORD_AUDIO));
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // HasDenied follows shouldShowRequestPermissionRationale for that permission.
        assertTrue(ToolClass.HasDenied(Manifest.permission.RECORD_AUDIO));

        assertFalse(ToolClass.HasUserAuthorizedMicrophonePermission());
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(ToolClass.HasUserAuthorizedMicrophonePermission());

        // Notifications count as allowed until the notification manager reports them disabled.
        assertTrue(ToolClass.HasNotificationPermission());
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(ToolClass.HasNotificationPermission());
    }

    @Test
    public void clipboardAndKeyboard() throws Exception {
        MainActivity activity = launch().get();
        ToolClass.copyTextToClipboard(activity, "invite code 42");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the soft keyboard for the focused view first, so HideKeyboard has something to
        // hide.
        imm.showSoftInput(activity.getCurrentFocus(), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        ToolClass.HideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void localeAndSystem() {
        launch();
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Asia/Shanghai's short name is CST; the default zone is restored at once so later tests
        // see the original.
        assertEquals("CST", ToolClass.GetTimeZone());
        TimeZone.setDefault(zone);
        assertEquals(java.util.Locale.getDefault().getLanguage(), ToolClass.GetSystemLanguage());
        assertTrue(ToolClass.isAndroidVersionPOrLater());
        assertEquals(35, ToolClass.GetAndroidVersion());
        assertEquals("com.netease.dcd", ToolClass.GetpackageName());
        assertEquals("TestString", ToolClass.TestGetString());
    }

    @Test
    public void imagesAreSavedToThePath() throws Exception {
        File dir = app().getFilesDir();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File jpeg = new File(dir, "shot.png");
        // The file is named .png but must start with FF D8, the JPEG start-of-image marker, so the
        // bitmap is written as JPEG whatever the extension.
        ToolClass.SaveBitmap2Path(bitmap, jpeg.getPath());
        byte[] jpegBytes = Files.readAllBytes(jpeg.toPath());
        assertEquals((byte) 0xFF, jpegBytes[0]);
        assertEquals((byte) 0xD8, jpegBytes[1]);

        final byte[] data = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        final boolean[] closed = {false};
        Image image = new Image() {
            // 256 is the value of ImageFormat.JPEG.
            public int getFormat() { return 256; }
            public int getWidth() { return 1; }
            public int getHeight() { return 1; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            // Records the close so the test can check that SaveImage2Path releases the image.
            public void close() { closed[0] = true; }
            public Plane[] getPlanes() {
                return new Plane[]{new Plane() {
                    public int getRowStride() { return 0; }
                    public int getPixelStride() { return 0; }
                    public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
                }};
            }
        };
        File saved = new File(dir, "image.jpg");
        ToolClass.SaveImage2Path(image, saved.getPath());
        // The first plane's bytes are written out unchanged.
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertTrue(closed[0]);
    }

    @Test
    public void sdkPropertiesAndTracking() throws Exception {
        launch();
        SdkMgr.getInst().setPropStr("type", "web");
        SdkMgr.getInst().setPropStr("sId", "s9");
        ToolClass.ClearWebUrlProperty();
        // Clearing sets type and pid to "0" and sId to the empty string.
        assertEquals("0", SdkMgr.getInst().getPropStr("type"));
        assertEquals("0", SdkMgr.getInst().getPropStr("pid"));
        assertEquals("", SdkMgr.getInst().getPropStr("sId"));

        ToolClass.AdMgrTrackEventNoParam("login");
        ToolClass.AdMgrTrackEventWithParam("level_up", "level", "12");
        ToolClass.AdMgrTrackEventPurchase("4.99", "USD");
        List<String> events = messages(GamerInterface.TAG);
        // An event without parameters is sent with an empty object for each channel.
        assertTrue(events.contains("ntTrackCustomEvent login {\"appsflyer\": {},\"firebase\": {},\"facebook\": {}}"));
        JSONObject level = json(events, "ntTrackCustomEvent level_up ");
        assertEquals("12", level.getString("level"));
        // A parameterised event carries its key and value plus the channel list in ad_channel.
        assertEquals("firebase;appsflyer;facebook", level.getString("ad_channel"));
        JSONObject purchase = json(events, "ntTrackCustomEvent af_purchase ");
        // The purchase is sent as af_purchase, with the price as a number next to the currency
        // code.
        assertEquals(4.99, purchase.getDouble("af_revenue"), 0);
        assertEquals("USD", purchase.getString("af_currency"));
    }

    /**
     * Parses what follows the prefix in the first matching event; when none matches it fails,
     * listing every event.
     */
    private static JSONObject json(List<String> events, String prefix) throws Exception {
        for (String event : events) {
            if (event.startsWith(prefix)) return new JSONObject(event.substring(prefix.length()));
        }
        throw new AssertionError(prefix + " not in " + events);
    }

    @Test
    public void filesByPathType() throws Exception {
        launch();
        File files = app().getFilesDir();
        assertTrue(ToolClass.assetFileExists("version.bin"));
        assertFalse(ToolClass.assetFileExists("missing.bin"));

        // Type 2 reads "version.bin" from the assets and type 1 writes under the files directory;
        // copying into type 2 is refused.
        ToolClass.copyFile("version.bin", 2, "copied.bin", 1);
        assertEquals("1.0.242539", Files.readAllLines(new File(files, "copied.bin").toPath()).get(0));
        ToolClass.copyFile("copied.bin", 1, "refused.bin", 2);
        assertFalse(new File(files, "refused.bin").exists());
        // Type 0 takes both paths as given.
        ToolClass.copyFile(new File(files, "copied.bin").getPath(), 0, new File(files, "plain.bin").getPath(), 0);
        assertTrue(new File(files, "plain.bin").exists());

        // The source folder is x860, yet the copy is expected under x86.
        File lib = new File(files, "from/lib/x860/libgame.so");
        lib.getParentFile().mkdirs();
        Files.write(lib.toPath(), new byte[]{7});
        ToolClass.copyDir("from", 1, "to", 1);
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(new File(files, "to/lib/x86/libgame.so").toPath()));
        // Copying a directory into type 2 creates nothing.
        ToolClass.copyDir("from", 1, "assets", 2);
        assertFalse(new File(files, "assets").exists());

        ToolClass.WriteFile2PublicPath("L33/saves", "profile.txt", "name=ace");
        assertEquals("name=ace", ToolClass.ReadFile4PublicPath("L33/saves", "profile.txt"));
        ToolClass.RemoveFile4PublicPath("L33/saves", "profile.txt");
        // After removal, reading gives the empty string.
        assertEquals("", ToolClass.ReadFile4PublicPath("L33/saves", "profile.txt"));
    }

    @Test
    public void threadDumpListsEveryThread() throws Exception {
        File dump = new File(app().getFilesDir(), "threads.txt");
        // The dump starts with the thread total and lists each thread's name, id and stack, which
        // is how this test method shows up in it.
        ToolClass.GetAllThread(dump.getPath());
        String text = read(dump);
        assertTrue(text.startsWith("[GetAllThread]线程总数："));
        assertTrue(text.contains("线程：" + Thread.currentThread().getName() + ",id=" + Thread.currentThread().getId()));
        assertTrue(text.contains("ToolClassTest.threadDumpListsEveryThread"));
    }

    @Test
    public void pushJoystickHostAndCrashKitParameters() {
        launch();
        // The two booleans reach bindAccount in the same order.
        ToolClass.BindPush("pid-1", true, false);
        assertTrue(messages("PushManager").contains("bindAccount pid-1 true false"));

        // With no gamepad attached the result is empty.
        assertEquals("", ToolClass.CheckJoysticConnected());
        InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("Pad X");
        // The device's sources are set to SOURCE_GAMEPAD directly so that it counts as a gamepad.
        org.robolectric.util.ReflectionHelpers.setField(pad, "mSources", InputDevice.SOURCE_GAMEPAD);
        ShadowInputManager input = Shadow.extract(app().getSystemService(InputManager.class));
        input.addInputDevice(pad);
        assertEquals("Pad X", ToolClass.CheckJoysticConnected());

        // The host call returns the method name and its arguments in call form.
        assertEquals("getVersion(a,b)", ToolClass.CallHost("getVersion", "a", "b"));

        NTCrashHunterKit.sharedKit().init(app());
        ToolClass.SetAppdumpNativeParam("{\"so_version\":\"3\",\"lib\":\"libil2cpp.so\"}");
        // Text that is not JSON adds nothing; each key of the valid JSON gives one setSoParam, two
        // in all.
        ToolClass.SetAppdumpNativeParam("not json");
        List<String> kit = messages("NTCrashHunterKit");
        assertTrue(kit.contains("setSoParam so_version=3"));
        assertTrue(kit.contains("setSoParam lib=libil2cpp.so"));
        assertEquals(2, kit.size());
    }

    @Test
    public void antiCheatSetupReportsToUnityAndKeepsExtraParams() throws Exception {
        launch();
        // Setup reports from another thread, so the test waits for its last message, the config
        // line.
        ToolClass.ACSDK_setupSdk("g77", "secret", "ac.host", "{\"region\":1}");
        assertTrue(waitFor(com.unity3d.player.UnityPlayer.TAG, "ACSDKCallBackGo.SetUpMDetailMessage(config:{\"region\":1})"));
        List<String> unity = unityMessages();
        String reportId = ToolClass.ACSDK_getReportId();
        assertTrue(reportId.startsWith("g77-"));
        // The main message carries the report id, which starts with the app id and a dash, the
        // count of three detail messages and RetCode 0.
        assertEquals("ACSDKCallBackGo.SetUpMainMessage(ReportID:" + reportId + ",MessagesCount:3,RetCode:0)", unity.get(0));
        assertEquals(List.of("ACSDKCallBackGo.SetUpMDetailMessage(appId:g77)", "ACSDKCallBackGo.SetUpMDetailMessage(host:ac.host)"),
                unity.subList(1, 3));

        // An empty secret gives RetCode 1; this main message is the fifth, after the first setup's
        // four.
        ToolClass.ACSDK_setupSdk("g78", "", "ac.host", "{}");
        assertTrue(waitFor(com.unity3d.player.UnityPlayer.TAG, "ACSDKCallBackGo.SetUpMDetailMessage(config:{})"));
        assertTrue(unityMessages().get(4).endsWith(",MessagesCount:3,RetCode:1)"));

        // The result is the smaller of the array length and the given count: 2, then 3 when 5 is
        // given.
        assertEquals(2, ToolClass.ACSDK_setExtraParams(new String[]{"a", "b", "c"}, 2));
        assertEquals(3, ToolClass.ACSDK_setExtraParams(new String[]{"a", "b", "c"}, 5));
        ToolClass.ACSDK_clearExtraParams();
    }

    @Test
    public void watchDogDumpsThreadsWhileTheMainLooperHangs() throws Exception {
        File dump = new File(app().getFilesDir(), "anr.txt");
        // A second start adds no second watchdog thread, as the count of 1 below checks.
        ToolClass.StartWatchDog(dump.getPath());
        ToolClass.StartWatchDog(dump.getPath());
        // Hangs the main looper so the watchdog writes its dump, which names the watchdog thread
        // itself.
        ToolClass.ForceAnr();
        // Polls for up to 8 seconds, 80 times 100 ms.
        for (int i = 0; i < 80 && !(dump.exists() && read(dump).contains("anr-watchdog")); i++) Thread.sleep(100);
        assertTrue(read(dump).contains("anr-watchdog"));
        assertEquals(1, watchThreads());
        ToolClass.StopWatchDog();
        // Stopping ends the thread; up to one second is allowed for it to exit.
        for (int i = 0; i < 50 && watchThreads() > 0; i++) Thread.sleep(20);
        assertEquals(0, watchThreads());
    }

    /**
     * Counts the threads in this JVM named anr-watchdog.
     */
    private static int watchThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("anr-watchdog")) count++;
        }
        return count;
    }
}
