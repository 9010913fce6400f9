/*
 * Static helpers that let the Unity side query the device, move files and forward calls to bundled
 * services. Most methods read UnityPlayer.currentActivity, while restartAPP, assetFileExists and
 * the copy methods use MainActivity.getContext(), so the matching one must be set before these
 * calls. Network, memory, battery, CPU and storage queries turn Android system services into small
 * strings or numbers. The copy helpers resolve paths by a type code and then stream bytes. AcSdk
 * setup runs on a worker thread and sends its results back through UnitySendMessage. Static state
 * is shared across calls: the battery receiver's Level and Scale, the cached CPUABI and the
 * reflected Application in instance.
 */
package com.netease.l33androidplugin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InputDevice;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.l33androidplugin.anrwatchdog.WatchDogUtil;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.pushclient.PushManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the int constants are the codes GetNetworkInfo and
 * GetDetailNetworkInfo return and GetNetworkInfoText turns into text.
 */
public class ToolClass {

    /**
     * Returned when there is no active network, when the active network is neither Wi-Fi nor
     * mobile, or when the lookup throws.
     */
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    /**
     * The mobile codes 3 to 5 come only from GetDetailNetworkInfo, which refines code 2 by radio
     * technology.
     */
    public static final int NETWOKR_TYPE_MOBILE = 2;
    public static final int NETWOKR_TYPE_MOBILE_EDGE = 3;
    public static final int NETWOKR_TYPE_MOBILE_3G = 4;
    public static final int NETWOKR_TYPE_MOBILE_4G = 5;

    public static Process adbLogcatProcess;
    /**
     * Overwritten with the system clipboard manager on every copyTextToClipboard call.
     */
    public static ClipboardManager clipboard;

    /**
     * Starts KillSelfService with this package name under "PackageName" and the delay under
     * "Delayed"; what happens after that is up to the service.
     */
    public static void restartAPP(long delayMillis) {
        Context context = MainActivity.getContext();
        Intent intent = new Intent(context, KillSelfService.class);
        intent.putExtra("PackageName", context.getPackageName());
        intent.putExtra("Delayed", delayMillis);
        context.startService(intent);
    }
    
    public static String GetUsedMemory(){
    	ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
        // Queries memory only for this process by passing its own pid.
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});  
        if(memInfo.length > 0){      
            // getTotalPrivateDirty is in kilobytes; integer division gives whole megabytes, e.g.
            // 150000 KB becomes 146MB.
            int memSize = memInfo[0].getTotalPrivateDirty();  //total memory size: memSize*1024 byte
            return memSize/1024+"MB";  //memory size: memSize k
        }   
        // Reached if the system returns no entry for the pid.
        return "0MB";
    }
    
    public static String GetSystemAvailMemory() {
        ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes and the division truncates, e.g. 1610612736 bytes gives "1536MB".
        long b = mi.availMem / (1024 * 1024);
        return b + "MB";
    }
    
    //Get network type and state.
    public static int GetNetworkInfo() {
        // Starts as NONE and is only replaced for Wi-Fi or mobile, so any other transport or a
        // caught exception yields 0.
        int intnetwork = NETWORK_TYPE_NONE;
        try {
            ConnectivityManager connectivityManager =(ConnectivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // A null active network means the device has no connectivity right now.
            if (activeNetInfo == null)
                return intnetwork;

            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    intnetwork = NETWORK_TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    intnetwork = NETWOKR_TYPE_MOBILE;
                    break;
                default:
                    break;
    
             }
        } catch (Exception e) {
            Log.e("GetNetworkInfo",e.toString());
        }

        return intnetwork;
        
    }
    public static String GetNetworkInfoText() {
        // Maps a code to its label; NONE and any unlisted code become "other", and the plain
        // mobile code becomes "gprs".
        int netInfo = GetNetworkInfo();
        switch (netInfo) {
            case NETWORK_TYPE_WIFI:
                return "wifi";
            case NETWOKR_TYPE_MOBILE:
                return "gprs";
            case NETWOKR_TYPE_MOBILE_EDGE:
                return "2.5g";
            case NETWOKR_TYPE_MOBILE_3G:
                return "3g";
            case NETWOKR_TYPE_MOBILE_4G:
                return "4g";
            default:
                return "other";
        }
    }
    /**
     * Non-null after the first GetBatteryLevel call, which marks that the battery receiver is
     * registered, so it is registered only once.
     */
    public static Intent batteryIntent = null;
    /**
     * Level and Scale stay -1 until a battery reading arrives; the receiver rewrites both on every
     * battery broadcast.
     */
    public static int Level = -1;
    public static int Scale = -1;

    public static float GetBatteryLevel() {
        Activity activity = UnityPlayer.currentActivity;
        //Battery level
        if (batteryIntent == null) {
            // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast at
            // once and the level is known without waiting. Registering on the application context
            // keeps the receiver alive beyond one activity.
            batteryIntent = activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    Scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                }
            }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Seeds the values from the sticky intent; later calls read whatever the receiver last
            // stored.
            Level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            Scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // Fallback used while either value is unknown, so callers always get a value in the 0..1
        // range.
        float returnLevel = 0.05f;
        if(Level != -1 && Scale != -1) {
            // A fraction rather than a percent, e.g. Level 42 with Scale 100 gives 0.42.
            returnLevel = (float) Level / Scale;
        }

        return returnLevel;
    }

    public static int GetDetailNetworkInfo() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        //Get network type and state.
        int netInfo = GetNetworkInfo();
        // Only the generic mobile code is refined; Wi-Fi and no network are returned unchanged.
        if (netInfo == NETWORK_TYPE_WIFI || netInfo == NETWORK_TYPE_NONE) {
            return netInfo;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The radio technology of the current data connection, grouped below into 2.5G, 3G and 4G
        // codes.
        int type = manager.getNetworkType();
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE: //GSM
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWOKR_TYPE_MOBILE_EDGE;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A: //3G
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWOKR_TYPE_MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWOKR_TYPE_MOBILE_4G;
        }
        // Radio types not listed above, such as 5G, keep the generic mobile code.
        return netInfo;
    }
    
    //Get Mac Address
    public static String GetMacAddress(){
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    //获取运营商信息
    public static String GetCarrierName(){
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Name of the operator of the network the device is currently registered on.
        String operator = telManager.getNetworkOperatorName();
        return operator;
    }

    //get cpu info
    public static String GetCPU()
    {
        // Slot 0 gets the first /proc/cpuinfo line containing "hardware" and slot 1 gets
        // Build.HARDWARE; they are joined as "line&HARDWARE".
        String [] hardware = {"", ""};
        try{
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            while (true) {
                String line = reader.readLine();
                // End of file without a match leaves slot 0 empty, so the result starts with "&".
                if (line == null)
                {
                    hardware[0] = "";
                    break;
                }
                // The match is case-insensitive and can be anywhere in the line; the first
                // matching line wins.
                if (line.toLowerCase().indexOf("hardware") != -1)
                {
                    hardware[0] = line;
                    break;
                }
            }

            hardware[1] = android.os.Build.HARDWARE;

            reader.close();

            return hardware[0]+"&"+hardware[1];
        }
        catch (Exception e)
        {
        }
        // Any failure while reading the file gives an empty string instead of the joined pair.
        return "";
    }

    /**get sim id**/
    public static String GetIMSI() {
        String code = "";
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this call throws, and the catch returns the marker
            // string instead of an id.
            code = telManager.getSubscriberId();
        } catch (Exception e) {
            code = "checkSelfPermission error";
            return code;
        }
        return code;
    }

    public static String GetIMEI() {
        String code = "";
        try{
            Activity activity = UnityPlayer.currentActivity;
            TelephonyManager telManager = (TelephonyManager)activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
             // Checks READ_PHONE_STATE first, so the caller gets the device id,
             // "checkSelfPermission fail" when not granted, or "checkSelfPermission error" when
             // the lookup throws.
             if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                code = telManager.getDeviceId();
             } else {
                code = "checkSelfPermission fail";
             }
        }
        catch(Exception e){
           code = "checkSelfPermission error";
        }

        return code;

    }

    /**
     * True exactly when Android would show a rationale, i.e. the user denied this permission
     * before without choosing never to be asked again. It is false if the permission was never
     * requested, is granted, or was denied permanently.
     */
    public static boolean HasDenied(String permission) {
        boolean neverChecked = false;
        if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission)) {
            neverChecked = true;
        }
        return neverChecked;
    }
    
    public static void copyTextToClipboard(Context context, String text) throws Exception {
     	 clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    	 // Replaces the primary clip with a plain-text clip labelled "data".
    	 ClipData clip = ClipData.newPlainText("data", text);
    	 clipboard.setPrimaryClip(clip);
	}

	/**
	 * Returns -1 when external storage is not mounted; otherwise free space in megabytes as a
	 * float.
	 */
	public static float getAvailableExternalMemorySize() {
		// 判断是否存在SD卡
		float ret = -1;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
		    StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = 0;
			long availCount = 0;
			// The long getters exist from API 18; older devices use the int versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = sf.getBlockSizeLong();
				availCount = sf.getAvailableBlocksLong();
			} else {
				blockSize = sf.getBlockSize();
				availCount = sf.getAvailableBlocks();
			}

			// 返回SD卡可用大小（MB）
			ret = (blockSize * availCount) / (float)(1024*1024);
		}
		return ret;
	}
    
    public static int getTotalSystemMem() {
    	try{
    		ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	        am.getMemoryInfo(mi);
	        // Divides by 1000000 instead of 1024 squared, so a total of 4000000000 bytes gives
	        // 4000; -1 on failure.
	        return (int)(mi.totalMem/1000000);
    	}catch(Exception e){
    		return -1;
		}
    }

    public static boolean HideKeyboard(){
        InputMethodManager imm = (InputMethodManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	if(imm != null){
    		// Uses the decor view's window token, so the keyboard is hidden for the whole window;
    		// returns whether the system actually hid it.
    		return imm.hideSoftInputFromWindow(UnityPlayer.currentActivity.getWindow().getDecorView().getWindowToken(), 0);
    	}
    	return false;
    }

    public static void ClearWebUrlProperty() {
        // Resets the three SdkMgr properties to these fixed values: "0", "0" and an empty string.
        SdkMgr.getInst().setPropStr("type", "0");
        SdkMgr.getInst().setPropStr("pid", "0");
        SdkMgr.getInst().setPropStr("sId", "");
    }
    
    public static String GetTimeZone(){
        TimeZone tz = TimeZone.getDefault();
    	// Short standard-time name of the default zone, such as a GMT offset like "GMT+08:00";
    	// daylight time is never chosen.
    	return tz.getDisplayName(false, TimeZone.SHORT);
    }
    
    public static String GetSystemLanguage(){
        Locale locale = Locale.getDefault();
    	// Lowercase ISO language code of the default locale, e.g. "en".
    	return  locale.getLanguage();
    }
    
    public static boolean isAndroidVersionPOrLater() {
        // API level 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
    
    public static void SaveBitmap2Path(Bitmap img, String path) throws IOException {
    	 File file = new File(path);  
         FileOutputStream fOut = new FileOutputStream(file);  
         // Encodes as JPEG at quality 100 and replaces any existing file at path.
         img.compress(Bitmap.CompressFormat.JPEG, 100,fOut);  
         fOut.flush();  
         fOut.close();  
    }

    public static void  SaveImage2Path(Image img, String path) {
        // Writes the raw bytes of plane 0 with no encoding, so the output is a usable image file
        // only when that plane already holds encoded data, as JPEG-format images do.
        ByteBuffer buffer = img.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(path);
            output.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the image even when the write fails, so the caller must not use img after
            // this call.
            img.close();
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Treats an x86-style CPU, detected by "intel" or "amd" in the lowercased cpuinfo text, as a
     * non-phone device; any exception gives false.
     */
    public static boolean checkIsNotRealPhone() {
        try {
            String cpuInfo = readCpuInfo();
            Log.e("IsSimuulator2", "cpuInfo:" + cpuInfo);
            if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs cat on /proc/cpuinfo as a child process and returns the whole output lowercased, or an
     * empty string on IOException; the process is destroyed in finally.
     */
    public static String readCpuInfo() {
        String result = "";
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                // Lines are joined without separators, so text from adjacent lines runs together.
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        } finally {
            if (process != null) process.destroy();
        }
        return result;
    }
    
	/**
	 * The process's Application, obtained through reflection; stays null until InitInstance
	 * succeeds.
	 */
	private static Context instance;
	
	/**
	 * Idempotent: once instance is set it returns at once. If the reflective call fails, instance
	 * stays null and the next call tries again.
	 */
	public static void InitInstance() {
        if (instance != null) {
            return;
        }
        try {
            // ActivityThread.currentApplication is a hidden static method, so it is reached by
            // reflection and invoked with a null receiver.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            instance = (Application) currentApplication.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    /**
     * Returns "level|ip" only while connected to an access point; no BSSID or any exception gives
     * an empty string.
     */
    public static String getWifiInfo() {
    	InitInstance();
    	String strInfo = "";
    	try{
    		WifiManager wifiManager = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String mac = wifiInfo.getBSSID();
			if(mac != null){
		        // Buckets the RSSI into 5 levels, 0 to 4.
		        int signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
		        wifiInfo.getLinkSpeed();
				strInfo = signalStrength + "|";
				strInfo = strInfo + intToIp(wifiInfo.getIpAddress());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return strInfo;
	}
	
    public static String intToIp(int i) {       
		return (i & 0xFF) + "." +       
	    ((i >> 8) & 0xFF) + "." +       
	    ((i >> 16) & 0xFF) + "." +       
	    (i >> 24 & 0xFF);
	}

    public static void AdMgrTrackEventNoParam(String event) {
        // Sends the event with a fixed JSON payload that holds three empty per-channel objects.
        SdkMgr.getInst().ntTrackCustomEvent(event, "{\"appsflyer\": {},\"firebase\": {},\"facebook\": {}}");
    }

    public static void AdMgrTrackEventWithParam(String event, String key, String value) {
        // Builds one key/value pair plus a fixed channel list and custom_timestamp as quoted epoch
        // milliseconds, e.g. key "level" and value "5" give "level":"5". Key and value are pasted
        // in verbatim.
        String data = "{\"ad_channel\": \"firebase;appsflyer;facebook\",\"" + key + "\":\"" + value + "\",\"custom_timestamp\":\"" + System.currentTimeMillis() + "\"}";
        SdkMgr.getInst().ntTrackCustomEvent(event,
                data);
    }

    public static void AdMgrTrackEventPurchase(String price, String priceCurrency) {
        // price is inserted unquoted, so it must be numeric text such as "4.99" for the payload to
        // stay valid JSON; the currency is quoted and the event name is fixed.
        String data = "{\"ad_channel\": \"firebase;appsflyer;facebook\",\"af_revenue\":" + price + ",\"af_currency\":\"" + priceCurrency + "\",\"custom_timestamp\":\"" + System.currentTimeMillis() + "\"}";

        SdkMgr.getInst().ntTrackCustomEvent("af_purchase",
                data);
    }

    /**
     * Same truncating byte-to-megabyte conversion as GetSystemAvailMemory, but returns a long and
     * gives 0 on failure.
     */
    public static long GetAvaliableMemory() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            return mi.availMem / 1024 / 1024;
        } catch (Exception e) {
            Log.e("GetAvaliableMemory", "fail:" + e.toString());
            return 0;
        }
    }

    public static int GetAndroidVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String GetpackageName() {
        return UnityPlayer.currentActivity.getApplicationContext().getPackageName();
    }

    /**
     * Forwards the array and count to AcSdk.SetExtraParams and returns its result code unchanged.
     */
    public static int ACSDK_setExtraParams(final String[] strings, final int paramNum) {
        Log.e("ACSDK_setExtraParams", "Thread strings:" + strings.toString() + "," + paramNum);
        int res = AcSdk.SetExtraParams(strings, paramNum);
        Log.e("ACSDK_setExtraParams", "over");
        return res;
    }
    public static void ACSDK_clearExtraParams() {
        Log.e("ACSDK_clearExtraParams", "Thread");
        AcSdk.ClearExtraParams();
        Log.e("ACSDK_clearExtraParams", "over");
    }
    /**
     * Returns at once; setup runs on a new thread and reports to the Unity object
     * "ACSDKCallBackGo". It first sends "SetUpMainMessage" with ReportID, MessagesCount and
     * RetCode, then sends one "SetUpMDetailMessage" per message. The secret key is masked in the
     * log.
     */
    public static void ACSDK_setupSdk(final String gameId, final String secretKey, final String host, final  String jsonCfg) {
        Log.e("ACSDK_setupSdk",  "Thread gameId:" + gameId + ",secretKey:***" + ",host:" + host+ ",jsonCfg:" + jsonCfg);
        Thread thread = new Thread("thread_ACSDK_setupSdk") {
            public void run() {
                AcSdk sdk = new AcSdk();
                // Result is an inner class, so it needs an enclosing AcSdk instance; sdk exists
                // only for this.
                AcSdk.Result result = sdk.new Result();
                Log.e("ACSDK_setupSdk", "SetupSDK");

                AcSdk.SetupSDK(gameId, secretKey, host, jsonCfg, result);

                Log.e("ACSDK_setupSdk", "SetupSDK over");
                Log.e("ACSDK_setupSdk", String.valueOf(result.MessagesCount));
                UnityPlayer.UnitySendMessage("ACSDKCallBackGo", "SetUpMainMessage", "ReportID:" + result.ReportID + ",MessagesCount:" + result.MessagesCount + ",RetCode:" + result.RetCode);
                // Walks the messages by MessagesCount, so that count must not exceed the length of
                // Messages.
                for (int messageIndex = 0; messageIndex < result.MessagesCount; messageIndex++) {
                    Log.e("ACSDK_setupSdk", "messageIndex:" + String.valueOf(messageIndex));
                    Log.e("ACSDK_setupSdk", result.Messages[messageIndex]);
                    UnityPlayer.UnitySendMessage("ACSDKCallBackGo", "SetUpMDetailMessage", result.Messages[messageIndex]);
                }
            }
        };
        thread.start();
    }
    public static String ACSDK_getReportId() {
        Log.e("ACSDK_getReportId",  "");
        return AcSdk.GetReportID();
    }

    /**
     * An asset exists if it can be opened; a missing asset throws IOException, which is logged,
     * and the method returns false.
     */
    public static boolean assetFileExists(String fileName) {
        AssetManager assetMgr = MainActivity.getContext().getAssets();
        boolean exists = false;
        try {
            InputStream inputStream = assetMgr.open(fileName);
            exists = inputStream != null; 
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Each destination path is the source's absolute path with every occurrence of fromFilePath
     * replaced by toFilePath. For example, from "/a/src" to "/a/dst" maps "/a/src/lib/x.so" to
     * "/a/dst/lib/x.so". Because the replacement is textual, fromFilePath must appear in the
     * absolute path exactly as written.
     */
    private static void copyRecursive(File sourceFile, String fromFilePath, String toFilePath) throws IOException {
        if (sourceFile.isDirectory()) {
            Log.d("l33", sourceFile.getAbsolutePath() + " child: " + sourceFile.listFiles().length);
            // Only regular files are copied; directories are recreated as parents of copied files,
            // so empty directories are not copied.
            for (File f : sourceFile.listFiles()) {
                copyRecursive(f, fromFilePath, toFilePath);
            }
        } else {
            String newFilePath = sourceFile.getAbsolutePath().replace(fromFilePath, toFilePath);

            // Every occurrence of the text "x860" in the destination path is rewritten to "x86".
            if (newFilePath.contains("x860")) {
                newFilePath = newFilePath.replace("x860", "x86");
            }

            File newFile = new File(newFilePath);
            Log.d("l33", newFile.getParentFile().getAbsolutePath());
            // Creates any missing parent directories; if they already exist the result is ignored
            // and the copy proceeds.
            newFile.getParentFile().mkdirs();
            copyFile(sourceFile, newFile);
        }
    }
    /**
     * Try-with-resources closes both streams even on failure; the destination is truncated and
     * rewritten through a 4 KB buffer.
     */
    private static void  copyFile(File source, File dest) throws IOException {
        try (
                InputStream inputStream = new FileInputStream(source);
                OutputStream outputStream = new FileOutputStream(dest);
        ) {
            Log.d("l33", "NativePatch--> copy file: " + source.getAbsolutePath() + " -> " + dest.getAbsolutePath());
            byte[] buffer = new byte[4096];

            int read;
            while ((read = inputStream.read(buffer)) > 0){
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        }
    }

    // srcType/dstType: 1 = 相对于应用files目录, 2 = asset路径(不支持), 其它 = 原路径
    public static void copyDir(String srcPath, int srcType, String destPath, int dstType) {
        try {
            if(2 == srcType)
                throw new Exception("destType为2，不支持拷贝到asset路径!");
            else if(1 == srcType)
            {
                srcPath = MainActivity.getContext().getFilesDir() + "/" + srcPath;
            }
            if(2 == dstType)
                throw new Exception("destType为2，不支持拷贝到asset路径!");
            else if(1 == dstType)
            {
                destPath = MainActivity.getContext().getFilesDir() + "/" + destPath;
            }

            Log.d("l33", "copy dir from " + srcPath + " to" + destPath);
            // The resolved source path also serves as the text copyRecursive replaces, so it
            // matches the absolute paths of the files below it.
            copyRecursive(new File(srcPath), srcPath, destPath);
        } catch (Exception e) {
            Log.e("l33", "Failed to copy dir: " + srcPath, e);
        }
    }

    /**
     * Source type 2 opens an asset, 1 resolves under the files directory (e.g. "cfg/a.json"
     * becomes "<filesDir>/cfg/a.json"), and anything else is a raw path. Destination type 2 throws
     * after the input is opened; finally closes whatever was opened.
     */
    public static void copyFile(String srcPath, int srcType, String destPath, int dstType) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File sourceFile;

            if(2 == srcType)
                inputStream = MainActivity.getContext().getAssets().open(srcPath); //从asset目录复制文件
            else if(1 == srcType)
            {
                srcPath = MainActivity.getContext().getFilesDir() + "/" + srcPath;
                sourceFile = new File(srcPath); //从data目录复制文件
                inputStream = new FileInputStream(sourceFile);
            }
            else {
                sourceFile = new File(srcPath); //从sdcard复制文件
                inputStream = new FileInputStream(sourceFile);
            }

            File destinationFile ;
            if(2 == dstType)
                throw new Exception("destType为2，不支持拷贝到asset路径!");
            else if(1 == dstType)
            {
                destPath = MainActivity.getContext().getFilesDir() + "/" + destPath;
                destinationFile = new File(destPath); //保存到data目录中
            }
            else {
                destinationFile = new File(destPath); //保存到sdcard中
            }

            // Creates or truncates the destination; parent directories are not created, so a
            // missing parent makes this throw, and the error is logged.
            outputStream = new FileOutputStream(destinationFile);

            Log.d("l33", "srcFile: " + srcPath +", destFile: " + destPath);
            copyFile(inputStream, outputStream);
        } catch (Exception e){
            Log.e("l33", "Failed to copy asset file: " + srcPath, e);
        } finally {
            if (inputStream != null){
                try{
                    inputStream.close();
                } catch (IOException e) {}
            }

            if (outputStream != null){
                try{
                    outputStream.close();
                } catch (IOException e){}
            }
        }
    }

    /**
     * Copies until end of stream with a 1 KB buffer; it neither flushes nor closes, which is left
     * to the caller.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException{
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1){
            out.write(buffer, 0 ,read);
        }
    }

    private static void writeToFile(String text, String filename) {
        try {
            // FileWriter replaces any existing content of the file.
            FileWriter fw = new FileWriter(filename);
            fw.write(text);
            fw.close();
            System.out.println("Successfully wrote to the file.");
        } catch (IOException e) {
            System.out.println("An error occurred.");
            e.printStackTrace();
        }
    }

    /**
     * Snapshots every live thread with its stack. It builds text with the thread count, then each
     * thread's name, id and state followed by its frames, one per line. Each part goes to logcat,
     * and the whole text overwrites the file at logPath.
     */
    public static void GetAllThread(String logPath) {
        Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
        Iterator<Map.Entry<Thread, StackTraceElement[]>> it = threadMap.entrySet().iterator();
        Log.d("GetAllThread", "线程总数：" +threadMap.size());
        String logs = "[GetAllThread]线程总数：" +threadMap.size() + "\n";
        while (it.hasNext()) {
            Map.Entry<Thread, StackTraceElement[]> next = it.next();
            Thread key = next.getKey();
            Log.d("GetAllThread", "线程：" + key.getName() + ",id="+key.getId()+",state="+key.getState());
            logs += "[GetAllThread]线程：" + key.getName() + ",id="+key.getId()+",state="+key.getState() + "\n";

            StackTraceElement[] value = next.getValue();
            int length = value.length;
            String s = "堆栈：";
            for (int i = 0; i < length; i++) {
                s += value[i].toString() + "\n";
            }
            Log.d("GetAllThread", s);
            logs += "[GetAllThread]" + s + "\n";
        }
        writeToFile(logs, logPath);
    }

    /**
     * Cached ABI family; it stays null when the property matches no family, so later calls run
     * getprop again.
     */
    static String CPUABI;
    public static String GetCPUABI() {
        if (CPUABI == null) {
            try {
                // Reads only the first line of getprop's output, which holds the primary ABI.
                Process inst = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inst.getInputStream()));
                String prop = reader.readLine();
                reader.close();
                inst.destroy();
                Log.e("os_cpuabi", prop);
                // Order decides ties: "x86_64" maps to "x86", "armeabi-v7a" to "armeabi", and
                // "arm64-v8a" to "arm64".
                if (prop.contains("x86")) {
                    CPUABI = "x86";
                } else if (prop.contains("armeabi")) {
                    CPUABI = "armeabi";
                } else if (prop.contains("arm64")) {
                    CPUABI = "arm64";
                }
            } catch (Exception ignored) {
                // Any failure, including a null first line, caches "armeabi".
                CPUABI = "armeabi";
            }
        }
        return CPUABI;
    }

    // 启动Anr看门狗
    public static void StartWatchDog(String logPath) {
        // Init with the log path runs before StartWatch on the same WatchDogUtil singleton.
        WatchDogUtil.GetInstance().Init(logPath);
        WatchDogUtil.GetInstance().StartWatch();
    }

    public static void ForceAnr() {
        // Posts a 100-second sleep to the main thread, blocking it long enough for the system to
        // report the app as not responding.
        Handler handler =new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public static void BindPush(String gamePid, boolean canPushSelfWorld, boolean isForce) {
        // Forwards the account id and both flags unchanged to PushManager.bindAccount.
        PushManager.bindAccount(gamePid, canPushSelfWorld, isForce);
    }
    public static void StopWatchDog() {
        WatchDogUtil.GetInstance().StopWatch();
    }

    public static boolean HasNotificationPermission()
    {
        //通知权限
        return NotificationManagerCompat.from(UnityPlayer.currentActivity.getApplicationContext()).areNotificationsEnabled();
    }

    public static boolean HasUserAuthorizedMicrophonePermission() {
        boolean havePermission = false;
        //麦克风权限
        try {
            // A RuntimeException, such as one from a missing activity, is logged and treated as
            // not granted.
            havePermission = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        } catch (java.lang.RuntimeException e) {
            Log.e("HasUserAuthorizedMicrophonePermission", "HasUserAuthorizedPermission RunTimeException:" +e);
            havePermission = false;
        }

        return havePermission;
    }


    //返回手柄ID，如果返回""则认为没有检测到手柄
    public static String CheckJoysticConnected() {
        String joyName = "";
        try {
            int[] deviceIds = InputDevice.getDeviceIds();
            Log.d("l33", "CheckJoysticConnected: " + deviceIds.length);
            for (int deviceId : deviceIds) {
                Log.d("l33", "detected device: " + deviceId);
                InputDevice inputDevice = InputDevice.getDevice(deviceId);
                int sources = inputDevice.getSources();
                // The whole constant is compared rather than any single bit, because SOURCE_
                // constants combine a class bit with device bits.
                if (((sources & InputDevice.SOURCE_JOYSTICK) ==
                        InputDevice.SOURCE_JOYSTICK) ||
                        ((sources & InputDevice.SOURCE_GAMEPAD) ==
                                InputDevice.SOURCE_GAMEPAD)) {
                    String jName = inputDevice.getName();
                    Log.d("l33", "detected device: " + jName);
                    return jName;
                }
            }
        } catch(Exception e) {
            Log.e("CheckJoysticConnected", "CheckJoysticConnected Exception:" +e);
        }
        return joyName;
    }

    //Call host App's method
    public static String CallHost(String method, String param1, String param2) {
        String resultStr = "";
        try {
            Class clazz = Class.forName("com.mumu.nemuinit.NemuInitManager");
            Method interfaceCall = clazz.getMethod("callHost", String.class, String.class, String.class);
            resultStr = (String) interfaceCall.invoke(null, method, param1, param2);
            return resultStr;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e("l33 Mumu Acsdk", "ClassNotFoundException, e: " + e.toString());
        } catch (InvocationTargetException e) {
            Log.e("l33 Mumu Acsdk", "InvocationTargetException , e: " + e.toString());
        } catch (IllegalAccessException e) {
            Log.e("l33 Mumu Acsdk", "IllegalAccessException , e: " + e.toString());
        } catch (Exception e) {
            Log.e("l33 Mumu Acsdk", "Exception , e: " + e.toString());
        }
        return "";
    }


    /**
     * Reads subDirPath/fileName under the root of public external storage and decodes it with the
     * default charset, which is UTF-8 on Android. A missing file or an IOException returns an
     * empty string.
     */
    public static String ReadFile4PublicPath(String subDirPath, String fileName) {
        try {
            File directory = Environment.getExternalStoragePublicDirectory("");
            File file = new File(directory, "/" + subDirPath + "/" + fileName);

            if (!file.exists()) {
                Log.i("GetFileInPublicPath none" , "");
                return "";
            } else {
                FileInputStream fis = new FileInputStream(file);
                // The buffer is sized from available(), which for a file stream is the bytes left
                // to read, so the file is read into memory in one go.
                byte[] data = new byte[fis.available()];
                fis.read(data);
                String content = new String(data);
                fis.close();
                Log.i("GetFileInPublicPath" , "File read successful:" +content);
                return content;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Fileread", "File read error");
            return "";
        }
    }

    /**
     * Creates the subdirectory chain if needed, then replaces the file's contents with the text
     * encoded in the default charset, matching ReadFile4PublicPath.
     */
    public static void WriteFile2PublicPath(String subDirPath, String fileName, String fileContent) {
        try {
            File directory = Environment.getExternalStoragePublicDirectory("");
            File subDir = new File(directory.getAbsolutePath() + "/" + subDirPath);

            if (!subDir.exists()) {
                boolean create = subDir.mkdirs();
                Log.i("FileWrite" , "subDirect create :" +create + "," +subDir);
            }

            File file = new File(subDir, fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(fileContent.getBytes());
            }
            Log.i("FileWrite" , "File write successful:" +directory.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("FileWrite", "File write error");
        }
    }

    /**
     * Does nothing when the subdirectory or file is missing; a failed delete is logged, not
     * thrown.
     */
    public static void RemoveFile4PublicPath(String subDirPath, String fileName) {
        try {
            File directory = Environment.getExternalStoragePublicDirectory("");
            File subDir = new File(directory.getAbsolutePath() + "/" + subDirPath);

            if (!subDir.exists()) {
                Log.i("FileRemove not dict" , "");
                return;
            }

            File file = new File(subDir, fileName);

            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    Log.i("FileRemove", "success");
                } else {
                    Log.i("FileRemove" , "fail");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileRemove", "File remove error");
        }
    }

    public static String TestGetString(){
        return "TestString";
    }

    /**
     * Expects a flat JSON object; each top-level key is passed to setSoParam with its value as
     * text. Input that is not a JSON object is logged and sets nothing.
     */
    public static void SetAppdumpNativeParam(String params) {
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                NTCrashHunterKit.sharedKit().setSoParam(key, json.getString(key));
            }
        } catch (JSONException e) {
            Log.e("SetAppdumpNativeParam", "not a JSON object: " + params);
        }
    }
}
