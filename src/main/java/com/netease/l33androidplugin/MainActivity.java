/*
 * Hosts the Unity player activity. Around it, the code prepares native library patches before the
 * player starts, fetches and parses a remote boot configuration, and forwards lifecycle, intent,
 * permission and web-view events to the game SDK and to Unity objects. onCreate first sets the
 * shared static context, then may download the boot config into bootMap, which the storage-path
 * helpers read. It then runs copyNativePatch and only afterwards calls super.onCreate. Patches
 * move from an external "patch" folder into files/UnityPatches, gated by the version file inside
 * the APK and by a launch-counter guard file. Most failures are caught and logged, so start-up
 * goes on with the libraries in the APK.
 */
package com.netease.l33androidplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.netease.CTT1.ScreenShot;
import com.netease.cc.screen_record.codec.CCRecorder;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.OnWebViewListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.SdkU3d;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.pushclient.PushManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also serves as the click listener for its own OpenGL warning dialog and as the SDK's web-view
 * listener, which onCreate registers.
 */
public class MainActivity extends UnityPlayerActivity implements DialogInterface.OnClickListener,OnWebViewListener  {
	private static final String TAG = "AndroidPlugin";
    /**
     * Key/value pairs from the downloaded boot config. GetExternalPath and
     * GetExternalPathForNativePatchSafely read its javaUseOldExtPath key, so an empty map means
     * the default path probing.
     */
    Map<String,String>bootMap = new HashMap<String,String>();
		
    /**
     * Application context shared by the static helpers. It is set at the top of onCreate, so
     * getContext, getAssetManager and the file helpers give null or throw if used before that.
     */
    private static Context  context;
    private static Voice voice;

    private BroadcastReceiver receiver;
    /**
     * GameObject names that Unity messages are sent to; a message reaches the scene only if an
     * object with that name exists.
     */
    private String WebViewCallBackObj = "WebViewCallBackObj";
    private String NetworkListenObj = "NetworkStateListener";
	//切到后台再回到前台时，是否需要在onStart中再次触发OnResume和获得焦点的回调
	private static boolean     alwaysOnResumeWhenBacktround = false;

	/**
	 * Set by onStop and cleared by onStart, but only while alwaysOnResumeWhenBacktround is true.
	 * It marks that the next onStart must replay the resume and focus callbacks.
	 */
	private static boolean isNeedResume = false;
	public static Context getContext()
	{
		return context;
	}

	public static AssetManager getAssetManager()
	{
		return context.getAssets();
	}

	/**
	 * Returns the Voice built in onCreate; before that it logs an error and returns null, so
	 * callers must handle null.
	 */
	public static Voice  GetVoiceIns()
	{
		if(voice == null)
		{
			Log.e("wrjLog", "wrjError: Activity cannot find voice!");
		}
		return voice;
	}

	/**
	 * Game SDK instance. It stays null if SdkU3d.getInst() threw in onCreate, which is why every
	 * lifecycle forwarder checks it first.
	 */
	private GamerInterface sdkU3d;
    /**
     * Limits the start/resume replay in init to one per process. It is cleared only after both SDK
     * calls return without throwing, so a failed attempt is retried on the next init.
     */
    private static boolean isFirstInit = true;

    /**
     * Initializes the SDK on the UI thread, and on the first successful call also sends it
     * handleOnStart and then handleOnResume.
     */
    public static void init() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                SdkU3d.init();
                if (MainActivity.isFirstInit) {
                    try {
                        SdkU3d.getInst().handleOnStart();
                        SdkU3d.getInst().handleOnResume();
                        MainActivity.isFirstInit = false;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: CheckLBPrivacy, the boot-config download, copyNativePatch and
        // GetExternalPath all read this static context.
        context = getApplicationContext();
		CheckLBPrivacy(context);

        // Blocks for at most about two seconds (see fetchUnityBootConfig) and fills bootMap, which
        // the path lookups in copyNativePatch and below consult.
        if(CheckShouldDownloadBootConfig()) {
            fetchUnityBootConfig();	// 异步拉取bootconfig/bootconfig.txt
        }

        Log.d("l33", "copypatch begin");
        // Runs before super.onCreate, so the patched libraries are already copied into the
        // internal folder when the Unity player is created.
        copyNativePatch();
        Log.d("l33", "copypatch end");

		// GetExternalPath falls back to the internal files folder, or to "", when external storage
		// fails its write test; the log file below is placed under whichever path it returns.
		ConstUtil.mStrWorkDir = GetExternalPath(); // 这行别瞎动
		long millis = System.currentTimeMillis();
		String date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date(millis));

		Loggers.initLog(ConstUtil.mStrWorkDir + File.separator + "Logs", "" + date + "_android.log");

        super.onCreate(savedInstanceState);
        
        try{
			// When the SDK property JF_LOG_KEY is non-empty, two share-related properties are set
			// on SdkMgr before the instance is kept. Any of the four caught exceptions leaves
			// sdkU3d null.
			if(SdkU3d.getInst().getPropStr("JF_LOG_KEY")!=null && !SdkU3d.getInst().getPropStr("JF_LOG_KEY").equals("")){
			    SdkMgr.getInst().setPropStr("SHARE_WEIXIN_API", "YOUR_WEIXIN_APP_ID");
				SdkMgr.getInst().setPropStr("SHARE_QQ_API","YOUR_QQ_APP_ID");
                Log.i(TAG,"init SdkU3d");
			}else{
				Log.i(TAG,"not unipack not init SdkU3d");
			}
            sdkU3d = SdkU3d.getInst();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        voice = new Voice(context);
       
        SdkMgr.getInst().setWebViewListener(this, 1);
		Log.i(TAG,"before init channel SDK");
		Log.i(TAG, "check opengl support");
        {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 means OpenGL
            // ES 3.0. A device reporting 0x20000 gets the dialog, whose confirm button runs
            // onClick and finishes the activity.
            boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x30000;
            Log.i(TAG, "" + configurationInfo.reqGlEsVersion +  ", " + supportsEs2 + ", " + configurationInfo.reqGlEsVersion);
            if (!supportsEs2) {
            	Log.i(TAG, "createAlertDlg");
				AlertDialog.Builder builder = MainActivity.createAlertDlg(this, null,
						"device_hint", "confirm", null, this, null);
				builder.show();
            }
        }
		Log.i(TAG, "check opengl over");

		Log.i(TAG,"MainActivity New Log");

        NativeAssetLoader.InitAssetManager(this.getAssets());

		//注册手机监听广播
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		// The connectivity broadcast goes to the shared NetworkChange receiver, and
		// registerNetworkChangeReceiver attaches home_onChange so state changes reach Unity;
		// onDestroy undoes both.
		this.registerReceiver(NetworkChange.getInstance(), filter);
		registerNetworkChangeReceiver();

		context = getApplicationContext();
		 // Push registration results are only logged; a failure does not stop start-up.
		 PushManager.register(this, new PushManager.NgPushCallback() {
			     @Override
			     public void onSuccess(String token) {
                     Log.i(TAG,"registerWithParam success"+token);
			     }

			     @Override
			     public void onFailed(String rspCode, int reasonCode, String reason) {
                    Log.i(TAG,"registerWithParam false"+rspCode);
                    Log.i(TAG,"registerWithParam false int= "+reasonCode);
                    Log.i(TAG,"registerWithParam false s1= "+reason);
			     }
			 });

			 try {
				 Log.i(TAG, "PushManager oncreate...start");
				 // Reports a push-notification click for the launch intent; any exception is
				 // caught and logged, so onCreate continues.
				 PushManager.autoClickReport(this, this.getIntent());
			 }catch (Exception e){
				 Log.e(TAG, "PushManager oncreate error");
			 }
        //注册收到正式广播回调
		IntentFilter recei_filter = new IntentFilter();
		recei_filter.addAction("com.netease.allstar.CustomAction");
		// Forwards the exParamKey string extra of the custom broadcast to Unity's
		// AndroidIntentReceiver.OnIntent; broadcasts without that extra are only logged.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					String extra = intent.getStringExtra("exParamKey");
					if (extra != null) {
						Log.e("BroadcastReceiver.onReceive", extra);
						UnityPlayer.UnitySendMessage("AndroidIntentReceiver", "OnIntent", extra);
					} else {
						Log.e("BroadcastReceiver.onReceive null", "");
					}
				} catch (Exception e) {
					Log.e("AndroidIntentReceiverError", e.toString());
				}
			}
		};
        // From API level O the flag-taking overload registers the receiver as exported; older
        // levels use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(receiver, recei_filter, Context.RECEIVER_EXPORTED);
        }else{
            this.registerReceiver(receiver, recei_filter);
        }
    }

    @Override
    protected void onPause() {
        // Each lifecycle forwarder below calls super first, then passes the event to the SDK only
        // if it was created. Only IllegalArgumentException is caught there.
        super.onPause();
        Loggers.writeLog("--------------------------  OnPause--------------------------");
        try{
            if(sdkU3d!=null)
                sdkU3d.handleOnPause();
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Loggers.writeLog("--------------------------  OnResume--------------------------");
        try{
            if(sdkU3d!=null)
                sdkU3d.handleOnResume();
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
		Loggers.writeLog("--------------------------  OnStart--------------------------");
        try {
            if(sdkU3d!=null)
                sdkU3d.handleOnStart();
			// Only when alwaysOnResumeWhenBacktround is true: after onStop set isNeedResume, this
			// onStart calls the parent onResume and a focus gain directly. It then clears the
			// flag, so this happens once per trip to the background.
			if(isNeedResume && alwaysOnResumeWhenBacktround )
			{
				isNeedResume = false;
				Log.d("Unity", "onStart alwaysOnResumeWhenBacktround");
				super.onResume();
				super.onWindowFocusChanged(true);

			}
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
		Loggers.writeLog("--------------------------  OnRestart--------------------------");
        try {
            if(sdkU3d != null)
                sdkU3d.handleOnRestart();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
		Loggers.writeLog("--------------------------  OnStop--------------------------");
        try {
            if(sdkU3d != null)
                sdkU3d.handleOnStop();
			if(alwaysOnResumeWhenBacktround)
			{
				isNeedResume = true;
				Log.d("Unity", "onStop alwaysOnResumeWhenBacktround");
			}
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
		// Unregisters what onCreate registered and nulls the receiver. When isFinishing() is true,
		// the SDK instance is destroyed and the process is ended with System.exit(0).
		unregisterNetworkChangeReceiver();
		unregisterReceiver(NetworkChange.getInstance());
        unregisterReceiver(receiver);
        receiver = null;
        super.onDestroy();
		Loggers.writeLog("-------------------------- OnDestroy --------------------------");
		Loggers.closeLog();
        if(this.isFinishing()){
            Log.i(TAG,"application onDestroy");
            SdkU3d.destroyInst();
            System.exit(0);
        }
    }

	public void    onLowMemory(){
		super.onLowMemory();
		Loggers.writeLog("-------------------------- OnLowMemory --------------------------");
	}

	@Override
	public void onTrimMemory(int level) 
	{
		super.onTrimMemory(level);
		Loggers.writeLog("-------------------------- OnTrimMemory "+level+ "--------------------------");

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(sdkU3d != null)
                sdkU3d.handleOnActivityResult(requestCode, resultCode, data);
			// The result is also passed to the screenshot handler, after the SDK.
			ScreenShot.onActivityResultStatic(requestCode,resultCode,data);
			CCRecorder.SharedCCRecorder();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if(sdkU3d != null)
                sdkU3d.handleOnNewIntent(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
		try {
			Log.i(TAG, "autoclick...start");
			// As in onCreate, each new intent is checked for a push-notification click; failures
			// are only logged.
			PushManager.autoClickReport(this, intent);
		}catch (Exception e){
			Log.e(TAG, "autoclickerror");
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if(sdkU3d != null)
                sdkU3d.handleOnSaveInstanceState(outState);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	try {
    		if(sdkU3d != null)
    			sdkU3d.handleOnWindowFocusChanged(hasFocus);
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if(sdkU3d != null)
                sdkU3d.handleOnConfigurationChanged(newConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if(sdkU3d != null)
                sdkU3d.handleOnBackPressed();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirm handler of the OpenGL warning dialog; it closes the activity whichever button is
		// pressed.
		Log.i("Onclick","start exit");
		finish();
	}

	/**
	 * Builds, but does not show, a themed dialog whose texts are string-resource names resolved by
	 * getLocalizeStrings. A null title or message becomes a single space, and a button is added
	 * only when its label name is non-null. Above API 27 the light alert theme is used.
	 */
	public static AlertDialog.Builder createAlertDlg(Activity a,
			String title, String message, String positive, String negative,
			DialogInterface.OnClickListener okClicker, DialogInterface.OnClickListener noClicker)
	{
		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1){ //sdk 27 之后的系统版本适配这个样式
			builder = new AlertDialog.Builder(new ContextThemeWrapper(a, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert));
		}else{
			builder = new AlertDialog.Builder(new ContextThemeWrapper(a, android.R.style.Theme_DeviceDefault_Dialog_Alert));
		}

		 
		if (title == null)
		{
			builder.setTitle(" ");
		}
		else
		{
			builder.setTitle(MainActivity.getLocalizeStrings(a, title));
		}
		if (message == null)
		{
			builder.setMessage(" ");
		}
		else
		{
			builder.setMessage(MainActivity.getLocalizeStrings(a, message));
		}
		if (positive != null)
			builder.setPositiveButton(MainActivity.getLocalizeStrings(a, positive), okClicker);
		if (negative != null)
			builder.setNegativeButton(MainActivity.getLocalizeStrings(a, negative), noClicker);
		return builder;
	}
	/**
	 * Resolves a string resource by name. An unknown name makes getIdentifier return 0 and
	 * getString throw; that is caught and turned into "", so a missing "device_hint" gives an
	 * empty message.
	 */
	public static String getLocalizeStrings(Context c ,String resName) {
		try {	
			int id = c.getResources().getIdentifier(resName, "string",c.getPackageName());
			return c.getResources().getString(id);
		}
		catch(Exception ex){
			Log.e(TAG,   "getLocalizeStrings: fail:"+resName);
			ex.printStackTrace();
			return "";
		}
	}
	@Override
	public void OnWebViewNativeCall(String arg0, String data) {
		// JSONObject.quote escapes both parts, so action close with data a"b becomes
		// {"action":"close","data":"a\"b"}.
		UniSdkUtils.i(TAG,  "OnWebViewNativeCall, action:"+ arg0 + ", data: " + data);
		UnityPlayer.UnitySendMessage(WebViewCallBackObj, "OnWebViewCallBack", "{\"action\":" + JSONObject.quote(arg0) + ",\"data\":" + JSONObject.quote(data) + "}" );

	}

	/**
	 * Passes only the state argument, as a decimal string, to Unity's network listener; the other
	 * four values are dropped.
	 */
	private NetworkChange.OnNetWorkChange home_onChange = new NetworkChange.OnNetWorkChange() {
		@Override
		public void onChange(int rs, int keepTime, int keepCount, int receiveTime, int state) {
			UnityPlayer.UnitySendMessage(NetworkListenObj, "OnNetworkStateChange", String.valueOf(state));
		}
	};


	private void registerNetworkChangeReceiver() {
		NetworkChange.getInstance().setOnNetWorkChange(home_onChange);
	}

	private void unregisterNetworkChangeReceiver() {
		NetworkChange.getInstance().delOnNetWorkChange(home_onChange);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	/**
	 * Overwrites the whole file with strLine, adding no newline and not appending; IO errors are
	 * printed and ignored.
	 */
	private void writeLine(String filePath, String strLine) {
		try{
			FileWriter writer = new FileWriter(filePath);
			BufferedWriter out = new BufferedWriter(writer);
			out.write(strLine);
			out.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the first line of a file, or of an APK asset when the path starts with "assets/". It
	 * returns "" on IO error and null for an empty file, so callers that parse or compare the
	 * result can throw.
	 */
	private String readLine(String filePath){
		String temp = "";
		try {
			InputStreamReader reader;
			if (filePath.startsWith("assets/")) {
				AssetManager am = context.getAssets();
				String file = filePath.replace("assets/", "");
				InputStream in = am.open(file);
				reader = new InputStreamReader(in);
			} else {
				reader = new FileReader(filePath);
			}
			BufferedReader br = new BufferedReader(reader);
			temp = br.readLine();
			br.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
		return temp;
	}


	/**
	 * Builds one path per ABI in archs, in the same order: prefix "/p/" gives "/p/arm64-v8a",
	 * "/p/armeabi-v7a" and "/p/x86". CopyDirs pairs source and target by index, so both lists come
	 * from here.
	 */
	private String[] archDirs(String prefix){
    	String[] ws = new String[archs.length];
    	for (int i = 0; i < ws.length; i++){
    		ws[i] = prefix + archs[i];
		}
    	return ws;
	}

	/**
	 * ABI folders of the external patch, under the path chosen by
	 * GetExternalPathForNativePatchSafely.
	 */
	private String[] extArchDirs(){
    	return archDirs(GetExternalPathForNativePatchSafely() + "/patch/libs/lib/");
	}

	/**
	 * Matching ABI folders inside the internal UnityPatches folder.
	 */
	private String[] intArchDirs(){
    	return archDirs(context.getFilesDir() + "/UnityPatches/lib/");
	}

	private String[] archs = new String[]{"arm64-v8a", "armeabi-v7a", "x86"};
    /**
     * Missing folders are skipped; existing ones are removed with all their contents.
     */
    private void DelDirs(String[] dirs){
    	for (int i = 0; i < dirs.length; i++) {
			File dir = new File(dirs[i]);
			if (dir.exists()) {
				deleteRecursive(dir);
			}
		}
	}
	/**
	 * Copies each existing source folder to the target at the same index; missing sources are
	 * skipped.
	 */
	private void CopyDirs(String[] fromDir, String[] toDir) throws IOException {
    	for (int i = 0; i < fromDir.length; i++){
			File fromFile = new File(fromDir[i]);
			if (fromFile.exists()) {
				decryptAndCopyRecursive(fromFile, fromDir[i], toDir[i]);
			}
		}
	}
	/**
	 * Deletes children before the folder itself, because File.delete only removes empty folders.
	 * The logged path has m_externalPath stripped and is encoded with encryptPath.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		}
		Log.d("l33", "NatPatch--> del [" + encryptPath(fileOrDirectory.getAbsolutePath().replace(m_externalPath, "")) + "], len: " + fileOrDirectory.length() + ", lastModified: " + fileOrDirectory.lastModified());
		fileOrDirectory.delete();
	}
	/**
	 * Streams the file in 4 KB blocks and overwrites an existing target; try-with-resources closes
	 * both streams even when a read or write throws.
	 */
	private void copyFile(File from, File to) throws IOException {

    	try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
    		Log.d("l33", "NativePatch--> copy file: " + from.getAbsolutePath());
			byte[] buf = new byte[4096];
			int bytes = 0;
			while ((bytes = in.read(buf)) > 0) {
				out.write(buf, 0, bytes);
			}
			out.flush();
     	}
	}

	/**
	 * Mirrors a tree by replacing oldPath with newPath in each file's absolute path and creating
	 * missing parent folders. Folders are only walked, so empty ones are not recreated.
	 */
	private void copyRecursive(File fileOrDirectory, String oldPath, String newPath) throws IOException {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles())
				copyRecursive(child, oldPath, newPath);
		} else {
			File target = new File(fileOrDirectory.getAbsolutePath().replace(oldPath, newPath));
			File p = target.getParentFile();
			p.mkdirs();
			copyFile(fileOrDirectory, target);
		}
	}

	// new-path解密版
    private void decryptAndCopyRecursive(File fileOrDirectory, String oldPath, String newPath) throws IOException {
		// Files whose path contains version.bin or /libs keep their names; for all others the part
		// after oldPath is decoded with decryptPath. With oldPath "/e/patch/mjct/", the file
		// "/e/patch/mjct/bc" lands at newPath plus "ab". When the tree is the plain "libs" folder,
		// every path contains /libs, so names are copied unchanged.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				decryptAndCopyRecursive(child, oldPath, newPath);
			}
		} else {
			String from = fileOrDirectory.getAbsolutePath();
			String to = from.replace(oldPath, newPath);
			if (!from.contains("version.bin") && !from.contains("/libs")){
				// 需要对oldPath之后的相对路径进行解密
				String realOldPath = from.replace(oldPath, "");
				String realNewPath = decryptPath(realOldPath);
				to = to.replace(realOldPath, realNewPath);
			}
			File target = new File(to);
			File p = target.getParentFile();
			p.mkdirs();
			copyFile(fileOrDirectory, target);
		}
	}

    /**
     * Reverses encryptPath by shifting every char down by one, except that a char followed by "66"
     * is kept as is and the "66" is dropped; the last two chars are always shifted. For example,
     * "a66b" becomes "aa" and "mjct" becomes "libs". Inputs containing "/libs" are returned
     * unchanged.
     */
    public static String decryptPath(String input) {
    	if (input.contains("/libs")) {
    		// 早期遗留问题，目录加密前就是 libs
			return input;
		}
		List<Character> result = new ArrayList<Character>();
		char[] cur = input.toCharArray();

		for (int i = 0; i < cur.length; ++i){
			char c = cur[i];
			if ((cur.length - 1 - i) >= 2){
				if(cur[i + 1] == '6' && cur[i + 2] == '6'){
					result.add(c);
					i = i + 2;
					continue;
				}
			}
			result.add((char)(c - 1));
		}
		char[] tmp = new char[result.size()];
    	for (int i = 0; i < result.size(); ++i) {
    		tmp[i] = result.get(i);
		}
        return new String(tmp);
    }

	/**
	 * Shifts every char up by one, slashes included, so "libs" becomes "mjct" and "a/b" becomes
	 * "b0c". decryptPath undoes this as long as the result has no character followed by "66".
	 */
	public static String encryptPath(String input) {
		char[] output = input.toCharArray();

		for (int i = 0; i < output.length; ++i){
			output[i] = (char)(output[i] + 1);
		}
        return new String(output);
    }
	/**
	 * Treats the folder as usable only if it exists or can be created and a small test file can be
	 * written beside it in its parent folder. The test file is deleted afterwards; a null folder
	 * or any exception gives false.
	 */
	private boolean canUseExternalStorage(File filesDir) {
		if (filesDir == null) {
			return false;
		}
		try {
			if (!filesDir.exists()) {
				if (!filesDir.mkdirs()) {
					return false;
				}
			}
			String fakeName = "-272242791"; // 需要进一步找个不太可能重复的名字
			String fakeTestFile = filesDir.getParent() + "/" + fakeName;
			BufferedWriter out = new BufferedWriter(new FileWriter(fakeTestFile));
			String fakeData = "xxx";
			out.write(fakeData);
			out.close();
			File fakeTestFileObj = new File(fakeTestFile);
			fakeTestFileObj.delete(); // 顺便删除这个文件
			return true;
		} catch (Exception e) {
			Log.e("l33", "NativePatch--> canUseExternalStorage [" + e.getMessage() + "]");
			return false;
		}
	}

    /**
     * With boot-config key javaUseOldExtPath equal to "true", returns the external files folder
     * unchecked. Otherwise it returns the external folder if the write test passes, else the
     * internal files folder (created if needed), else "". Any exception also yields "".
     */
    private String GetExternalPath() {
        try {
			if (bootMap.containsKey("javaUseOldExtPath") && bootMap.get("javaUseOldExtPath").equals("true")) {
				return context.getExternalFilesDir(null).toString();
			}
        	File filesDir = context.getExternalFilesDir(null);
			String tmp = "";
			if (canUseExternalStorage(filesDir)) {
				tmp = filesDir.getPath();
			} else {
				// 不可用，需要回退到内部路径
				File internalDir = context.getFilesDir();
				if (!internalDir.exists()) {
					if (!internalDir.mkdirs()) {
						tmp = "";
					} else {
						tmp = internalDir.getPath();
					}
				} else {
					tmp = internalDir.getPath();
				}
			}
        	Log.d("l33","NativePatch--> GetExternalPath [" + tmp + "]");
			return tmp;
        } catch (Exception e) {
            Log.e("l33","NativePatch--> GetExternalPath [" + e.getMessage() + "]");
        }
        return "";
    }

    /**
     * Opens the file the same way readLine does; temp keeps the "read_error" sentinel only when
     * opening or reading throws, and the result is the comparison against that sentinel.
     */
    private boolean checkReadLine(String filePath) {
		String temp = "read_error";
		try {
			InputStreamReader reader;
			if (filePath.startsWith("assets/")) {
				AssetManager am = context.getAssets();
				String file = filePath.replace("assets/", "");
				InputStream in = am.open(file);
				reader = new InputStreamReader(in);
			} else {
				reader = new FileReader(filePath);
			}
			BufferedReader br = new BufferedReader(reader);
			temp = br.readLine();
			br.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
		return temp != "read_error";
	}

	/**
	 * Cache filled by GetExternalPathForNativePatchSafely; deleteRecursive also strips it from the
	 * paths it logs.
	 */
	String m_externalPath = ""; // 临时存放可用的路径
	// 安全获取可用的External路径，从包含version.bin的绝对路径进行检测
	private String GetExternalPathForNativePatchSafely() {
    	// The javaUseOldExtPath flag is checked before the cache, so it wins on every call.
    	// Otherwise the external folder is chosen only when patch/mjct/version.bin, or failing
    	// that patch/libs/version.bin, exists there and passes checkReadLine. In every other case
    	// GetExternalPath decides, which may give the internal folder or "". Either result is
    	// cached.
    	try {
			if (bootMap.containsKey("javaUseOldExtPath") && bootMap.get("javaUseOldExtPath").equals("true")) {
				return context.getExternalFilesDir(null).toString();
			}
		} catch (Exception e) {
			Log.e("l33", "NativePatch--> GetExternalPathForNativePatchSafely with bootMap [" + e.getMessage() + "]");
		}
    	if (m_externalPath != "") return m_externalPath;

    	try {
    		File filesDir = context.getExternalFilesDir(null);
			String fn = encryptPath("libs") + "/";
    		String fakeTestFile = filesDir + "/patch/" + fn + "version.bin";
			File fakeTestFileObj = new File(fakeTestFile);
			if (!fakeTestFileObj.exists()) {
				// 加密目录先试一次，不行再用编译前的目录
				fn = "libs/";
				fakeTestFile = filesDir + "/patch/" + fn + "version.bin";
				fakeTestFileObj = new File(fakeTestFile);
			}
			// 测试一下文件是否可用
			if (fakeTestFileObj.exists()) {
				if (checkReadLine(fakeTestFile)) {
					m_externalPath = filesDir.getPath();
					Log.d("l33", "GetExternalPathForNativePatchSafely: " + m_externalPath);
					return m_externalPath;
				} else {
					Log.e("l33", "checkReadLine error: " + fakeTestFile);
				}
			}
		} catch (Exception e) {
			Log.e("l33", "NativePatch--> GetExternalPathForNativePatchSafely [" + e.getMessage() + "]");
		}
    	// 这一步把内部存储路径也要放入检测
		// 已经在GetExternalPath中检测了
    	m_externalPath = GetExternalPath();
		Log.d("l33", "GetExternalPathForNativePatchSafely: " + m_externalPath);
		return m_externalPath;
	}

    /**
     * Moves a downloaded native patch from external storage into files/UnityPatches when its
     * version matches the APK's assets/version.bin, and falls back to the APK libraries after
     * repeated failed starts. The guard file il2cpp.load counts launches and is deleted after a
     * successful copy, so the count rises only across starts that end before a copy. Any
     * exception, such as an unparsable guard value or a null version line, aborts the rest of this
     * step.
     */
    private void copyNativePatch() {
    	//  extPath/
    	//    patch/
    	//      version.bin     # 记录一个当前可用的版本号，它与获取的apk内的版本号不一致时，优先使用apk内的so
    	//          libs/
    	//                lib/
    	//                  arm64-v8a/
    	//                  armeabi-v7a/
    	// internalDir/
    	//     version.bin   # 记录一个当前可用的版本号，它与获取的apk内的版本号不一致时，优先使用apk内的so
    	//     lib/
    	//         arm64-v8a/
    	//         armeabi-v7a/
        try {
        	// /data/data/<package_name>/files/UnityPatches
        	String internalDir = context.getFilesDir() + "/UnityPatches/";
        	// 首先检查是否存在目录，不存在则创建
			File dirObj = new File(internalDir);
			if (!dirObj.exists()) {

				// 目录不存在的情况下，创建目录
				Log.d("l33","NativePatch--> create internal patch folder [" + dirObj.getAbsolutePath() + "]");
				dirObj.mkdirs();
    		} else {
				Log.d("l33","NativePatch--> internal patch folder exist [" + dirObj.getAbsolutePath() + "]");
			}
    		// 设置一个标记文件，记录启动失败的次数，如果启动失败3次以上还没能纠正过来，则删除掉这个不可用的native patch
			// extPath/il2cpp.load
			String guardFile = GetExternalPathForNativePatchSafely() + "/il2cpp.load";
			// When the chosen path is the internal files folder, the guard sits outside
			// UnityPatches, so clearing that folder below leaves it in place.
			File guardFileObj = new File(guardFile);
    		if (guardFileObj.exists()) {
				// 当前不是第一次加载，或者之前加载失败过
				Log.d("l33", "NativePatch--> guard file exist [" + guardFileObj.getAbsolutePath() + "]");

				String temp = readLine(guardFile);
				// Integer.parseInt throws on an empty or non-numeric line, which ends
				// copyNativePatch through the outer catch.
				int iVal = Integer.parseInt(temp);
				// A stored 200 skips the counting, and the guard is left as it is.
				if (iVal == 200) {
					Log.d("l33", "NativePatch--> load il2cpp successfully before, skip retry step");
				} else {
					Log.d("l33", "NativePatch--> found load guard file so load failed " + iVal + " times");

					// A stored "3" is rewritten as "4" and the game retries; on the next start 4 >
					// 3 clears the internal patch and the guard, so the APK libraries are used.
					if (iVal > 3) {
						// 多次尝试，都加载失败了，清空native patch,使用apk自带的so
						Log.d("l33", "NativePatch--> fallback to use so in apk, clear internal patches");
						// 直接删除内部存储的目录
						deleteRecursive(dirObj);
						// arm64-v8a/ armeabi-v7a/
						DelDirs(intArchDirs());
						// 同时删掉il2cpp.load
						guardFileObj.delete();
						// Returning here skips the version checks and the copy, so this start uses
						// no patch.
						return;
					}
					// 否则启动加1
					iVal++;

					writeLine(guardFile, Integer.toString(iVal));
					Log.d("l33", "NativePatch--> retry start game");
				}
			} else {
				// 创建一个guard file
				Log.d("l33", "NativePatch--> create load guard file [" + guardFileObj.getAbsolutePath() + "]");

				guardFileObj.createNewFile();
				writeLine(guardFile, "1");
			}

			// The APK's own version line is the reference: the internal and external patches are
			// kept only when the first line of their version.bin equals it.
			String path = "assets/" + "version.bin";
    		Log.d("l33","NativePatch--> read version from apk: " + path);
    		String strVersionInApk = readLine(path);
			Log.d("l33", "NativePatch--> version of apk: " + strVersionInApk);

			String verpath = internalDir + "version.bin";
			File verFile = new File(verpath);
    		// The internal version.bin comes from the external folder's version.bin during the
    		// copy below, because decryptAndCopyRecursive keeps that file's name.
    		if (verFile.exists()) {
				Log.d("l33","NativePatch--> read version from internal: " + verFile.getAbsolutePath());
				String strVersionInInternal = readLine(verpath);
				Log.d("l33", "NativePatch--> version of internal: " + strVersionInInternal);

				// 过这里保护apk内的版本和内部存储的版本，不然会出现apk更新了，内部存储的版本还是旧版本，而apk内是新版本，导致新旧代码不匹配的问题
				if (!strVersionInApk.equals(strVersionInInternal)) {
					// 版本不一致，直接删除内部存储的目录
					Log.d("l33", "NativePatch--> internal version [" + strVersionInInternal + "] != apk version [" + strVersionInApk +  "], use apk SO, clear internal patches");

					// Both the UnityPatches tree and its lib ABI folders are removed, and the
					// method returns without looking at the external patch.
					deleteRecursive(dirObj);
					DelDirs(intArchDirs());
					return;
				}
				Log.d("l33", "NativePatch--> internal version == apk version, go check patch");
			} else {
				Log.d("l33","NativePatch--> internal version file [" + verFile.getAbsolutePath() + "] not exist, no patch before, go check patch");
			}
			// 首先检查加密的目录
			// 如果传入的是整包，需要经过解密拷贝；如果只有so，则直接拷贝so
			String fn = encryptPath("libs") + "/";
			String externalDir = GetExternalPathForNativePatchSafely() + "/patch/" + fn;
			File externalDirObj = new File(externalDir);
    		if (!externalDirObj.exists()) {
    			// 加密目录不存在，再试未加密的目录
            	externalDir = GetExternalPathForNativePatchSafely() + "/patch/" + "libs" + "/";
    			externalDirObj = new File(externalDir);
    			if (!externalDirObj.exists()) {
					Log.d("l33", "NativePatch--> external patch folder [" + externalDirObj.getAbsolutePath() + "] not exists, so no patch at all");
					return;
				}
			} else {
				Log.d("l33", "NativePatch--> external patch folder exist [" + externalDirObj.getAbsolutePath() + "]");
			}

    		// 对比外部存储与apk内的版本，一致则拷贝外部存储的patch
    		// external中version文件不存在直接返回，不必要赋值
			verpath = externalDir + "version.bin";
			File verFileExt = new File(verpath);
			if (!verFileExt.exists()) {
				Log.d("l33","NativePatch--> " + verFileExt.getAbsolutePath() + " not exist.");
				return;
			}
			Log.d("l33","NativePatch--> read version from external: " + verFileExt.getAbsolutePath());
			String strExternalVersion = readLine(verpath);
			Log.d("l33","NativePatch--> found version of external: " + strExternalVersion);
			// A mismatching external patch is not copied; only its version.bin is deleted, so
			// later starts stop at the missing-file check above.
			if (!strExternalVersion.equals(strVersionInApk)) {
				// 外部存储的版本也不对
				Log.d("l33","NativePatch--> external version [" + strExternalVersion + "] != apk version [" + strVersionInApk +  "], use apk SO, delete external patch version file");

				// 删除掉这样的缓存即可
				verFileExt.delete();
				return;
			}
			verpath = externalDir + "version.bin";
			Log.d("l33", "NativePatch--> version of external: " + readLine(verpath));

			// The whole external tree is first copied into UnityPatches with name decoding. Then
			// the ABI folders under patch/libs/lib are copied into UnityPatches/lib, paired by
			// index.
			decryptAndCopyRecursive(new File(externalDir), externalDir, internalDir);
    		CopyDirs(extArchDirs(), intArchDirs());

    		// 拷贝完成后删除外部存储的文件
    		verFileExt = new File(externalDir + "version.bin");
    		// Deleting the external version.bin stops the same patch from being copied on every
    		// start, and deleting the guard ends the failure count for it.
    		verFileExt.delete();
			Log.d("l33","NativePatch--> remove external version file");

			guardFileObj.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns true when the activity meta-data l33_pkg_location is anything other than 1,
	 * including a missing key, which Bundle.getInt reads as 0. Returns false for 1 or when the
	 * activity info cannot be found.
	 */
	boolean NeteaseGlobal() {
		try {
			ActivityInfo Info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			int pkgLocation = Info.metaData.getInt("l33_pkg_location");
			if (pkgLocation != 1) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Chooses the boot-config address from activity meta-data: l33_pkg_location selects one of
	 * four regions (1 to 4), and l33_pkg_release picks the release or the test host. In release
	 * builds a non-empty l33_pkg_tag switches to the test host with the tag as a path folder. Any
	 * other location, or a missing activity, leaves "", which fetchUnityBootConfig treats as no
	 * config.
	 */
	private String GetBootConfigUrl(){
		String url = "";
		try {
			ActivityInfo Info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			Bundle bundle = Info.metaData;
			int location = bundle.getInt("l33_pkg_location");
			boolean isreleasedb = bundle.getBoolean("l33_pkg_release");
			String tag = bundle.getString("l33_pkg_tag");
			switch (location) {
				case 1:
					Log.i("l33", "VendorCHN url");
					if (isreleasedb) {
						if (tag.isEmpty()) {
							url = "https://cn-update.example/boot.config";
						} else {
							url = String.format("https://cn-test-update.example/%s/boot.config", tag);
						}
					} else {
						url = "https://cn-test-update.example/boot.config";
					}
					Log.i("l33", "Vendor url:" + url);
					break;
				case 2:
					Log.i("l33", "VendorPHI url");
					if (isreleasedb) {
						if (tag.isEmpty()) {
							url = "https://na-update.example/na_boot.config";
						} else {
							url = String.format("https://na-test-update.example/%s/boot.config", tag);
						}
					} else {
						url =  "https://na-test-update.example/boot.config";
					}
					Log.i("l33", "Vendor url:" + url);
					break;
				case 3:
					Log.i("l33", "VendorHMT url");
					if (isreleasedb) {
						if (tag.isEmpty()) {
							url = "https://hmt-update.example/boot.config";
						} else {
							url = String.format("https://hmt-test-update.example/%s/boot.config", tag);
						}
					} else {
						url = "https://hmt-test-update.example/boot.config";
					}
					Log.i("l33", "Vendor url:" + url);
					break;
				case 4:
					Log.i("l33", "VendorUS url");
					if (isreleasedb) {
						if (tag.isEmpty()) {
							url =  "https://na-update.example/boot.config";
						} else {
							url =  String.format("https://us-test-update.example/%s/boot.config", tag);
						}
					} else {
						url = "https://us-test-update.example/boot.config";
					}
					Log.i("l33", "Vendor url:" + url);
					break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return url;
	}

	// 获取下载地址
	private String getBootConfigDownloadUrl() {

		// Reads the address from the first line of bootcfg.txt, preferring files/patch/bin/Data
		// over the APK asset bin/Data, and appends "?p=" plus the current time in milliseconds. On
		// IO error the default below is returned.
		String url = "https://cn-test-update.example/boot.config";
		try {
			String bootcfgPath = context.getFilesDir() + "/patch/bin/Data/" + "bootcfg.txt";
			InputStream Input;
			File bootcfgFile = new File(bootcfgPath);
			if(bootcfgFile.exists()) {
				Input = new FileInputStream(bootcfgPath);
				Log.i("l33", "boot.config> read url from file: " + bootcfgPath);
			} else {
				String bootcfg = "bin/Data/" + "bootcfg.txt";
				Input = context.getAssets().open(bootcfg);
				Log.i("l33", "boot.config> read url from file: apk!/assets/" + bootcfg);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(Input));
			Long p = System.currentTimeMillis();
			url = reader.readLine() + "?p=" + p.toString();
			Log.i("l33", "boot.config> new url from file: " + url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return url;
	}

	// 用于bootconfig的md5验证
	private boolean md5Check( byte[] inputString, String checkString) {
		// Hex-encodes the MD5 of the whole array and compares it exactly with checkString.
		// BigInteger drops leading zero digits, so the text is padded back to 32 chars: a digest
		// whose first byte is 0x0a yields 31 digits and gets one "0" in front. toString(16) gives
		// lowercase, so a checksum with uppercase A to F letters never matches.
		StringBuilder hashtext = new StringBuilder("");
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(inputString, 0, inputString.length);
			BigInteger bigInt = new BigInteger(1, digest.digest());
			hashtext = new StringBuilder(bigInt.toString(16));
			while (hashtext.length() < 32) {
				hashtext.insert(0, "0");
			}
			Log.i("l33", "boot.config> md5:" + hashtext);
		} catch (Exception e) {
			System.out.println("Exception while encrypting to md5");
			e.printStackTrace();
		}
		return hashtext.toString().compareTo(checkString) == 0;
	}

	// 判断是否需要异步拉取bootconfig/bootconfig.txt
	private Boolean CheckShouldDownloadBootConfig(){
		// Returns false, skipping the download, when files/.unity_internal_init_args exists or the
		// check throws; otherwise returns true.
		try {
			File file = new File(context.getApplicationInfo().dataDir, "files");
			File file2 = new File(file, ".unity_internal_init_args");
			if (file2.exists()) {
				Log.i("l33", "boot.config> Dev Env File Exists ");
				return false;
			} else {
				Log.i("l33", "boot.config> Dev Env File Not Exists ");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("l33", "boot.config> CheckShouldDownloadBootConfig failed: ");
			return false;
		}
	}

	// 异步拉取bootconfig/bootconfig.txt
	private void fetchUnityBootConfig() {
		// One-element arrays let the worker thread hand its results back, since the anonymous
		// class can only capture final locals.
		final byte[][] finalBytes = {null};
		final String[] finalStr = {null};
		try {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// The response is read as 32 bytes of checksum text, then two skipped
						// bytes, then the config body. Only the body is hashed and stored. Connect
						// and read timeouts are 500 ms each, and any failure leaves the result
						// arrays null.
						String url = GetBootConfigUrl();
						if (url.isEmpty()) {
							Log.i("l33", "boot.config> Invalid bootconfig url. failed to get bootconfig");
							return;
						}
						URLConnection con = (new URL(url)).openConnection();
						con.setConnectTimeout(500);
						con.setReadTimeout(500);
						InputStream inputStream = con.getInputStream();
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						byte[] sig = new byte[32];
						int bytesRead;
						if (inputStream.read(sig, 0, 32) != 32)
						{
							Log.i("l33", "boot.config> read checksum failed");
							return;
						}
						String strSig = new String(sig);
						Log.i("l33", "boot.config> checksum:" + strSig);
						inputStream.skip(2);
						while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
							byteArrayOutputStream.write(buffer, 0, bytesRead);
						}
						byte[] byteArray = byteArrayOutputStream.toByteArray();
						if (!md5Check(byteArray, strSig)) {
							Log.i("l33", "boot.config> checksum failed");
							return;
						}
						finalBytes[0] = byteArray;
						finalStr[0] = byteArrayOutputStream.toString();
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("l33", "boot.config> update failed: " + e.toString());
					}
				}
			};

			thread.start(); // 启动子线程
			// If the thread has not stored its result by the time the finally block runs, nothing
			// is parsed or saved on this start.
			thread.join(2000); // 等待子线程执行完毕，最长等待时间为2秒
		} catch (InterruptedException e) {
			Log.i("l33", "boot.config> InterruptedException: " + e.toString());
		} catch(Exception e) {
			Log.i("l33","boot.config> Exception: " + e.toString());
		} finally {
			try {
				// Only a verified download replaces bootMap and is written, as the body without
				// its checksum, to boot.config under GetExternalPath. ParseBootConfig runs first,
				// so a javaUseOldExtPath value that was just downloaded already steers that path.
				if (finalBytes[0] != null && finalStr[0] != null) {
					byte[] byteArray = finalBytes[0];
					bootMap.clear();
					ParseBootConfig(finalStr[0]);
					String savePath = GetExternalPath() + "/boot.config";
					FileOutputStream fos = new FileOutputStream(savePath);
					fos.write(byteArray);
					fos.close();
					Log.i("l33", "boot.config> updated finish");
				}
				else {
					Log.i("l33", "boot.config> InputStream is null");
				}
			} catch(Exception e) {
				Log.i("l33","boot.config> Exception: " + e.toString());
			}
		}
	}
	// 把bootconfig/bootconfig.txt的值放入bootMap中
	// 用于boot.config的参数保存，如果以后要加新的key和功能，就用bootMap获取就好了
	private void ParseBootConfig(String strPairs) {
		// Null or empty text leaves bootMap untouched; otherwise each "\n"-separated line is
		// handed to pushKV.
		if (strPairs != null && !strPairs.isEmpty()) {
			if (!strPairs.contains("\n")) {
				pushKV(strPairs);
				return;
			}
			String[] lines = strPairs.split("\n");
			for (int i = 0; i < lines.length; ++i) {
				String line = lines[i];
				pushKV(line);
			}
		}
	}
	/**
	 * Splits at the first "=": "a=b=c" stores key "a" with value "b=c". A line without "=" stores
	 * the whole line with value "", and a repeated key keeps the last value.
	 */
	private void pushKV(String pair) {
		if (pair == null || pair.isEmpty()) {
			return;
		}
		String key = pair, value = "";
		if (pair.contains("=")) {
			int pos = pair.indexOf("=");
			key = pair.substring(0, pos);
			value = pair.substring(pos + 1);
		}
		Log.d("l33", "java boot.config: [" + key + "," + value + "]");
		bootMap.put(key, value);
	}
	// 反射执行隐私合规
	public void setPrivacyChecked(Application application){
		// Loads the privacy-consent class by name and invokes its setPrivacyChecked(Application).
		// When that class is not packaged, the ClassNotFoundException is printed and start-up
		// continues.
		try {
			Class cls = Class.forName("com.excelliance.lbsdk.LebianSdk");
			Method method = cls.getDeclaredMethod("setPrivacyChecked", Application.class);
			method.invoke(cls, application);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 隐私合规入口
	public void CheckLBPrivacy(Context context){
		// Acts only when given an Application; onCreate calls this first, with the application
		// context.
		try {
			Log.i("l33","CheckLBPrivacy");
			if(context instanceof Application){
				setPrivacyChecked((Application) context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
