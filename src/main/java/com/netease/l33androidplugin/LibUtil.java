/*
 * Loads native libraries, preferring a copy under the app's files directory in
 * UnityPatches/lib/<abi>/lib<name>.so and falling back to the bundled library of the same name.
 * The ABI comes from ApplicationInfo.primaryCpuAbi through reflection, with Build.CPU_ABI as the
 * default. Both steps use MainActivity's context.
 */
package com.netease.l33androidplugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

public class LibUtil {
    /*
    * 加载so
    * */
    public static void LoadLibrary(String libname) {
        try {
            String libpath = MapPath(libname);
            // E.g. ABI arm64-v8a and name L33AcSdk give
            // <filesDir>/UnityPatches/lib/arm64-v8a/libL33AcSdk.so.
            String innersoPath = InnerDir() + libpath;
            boolean passed = false;
            if (new File(innersoPath).exists()) {
                try {
                    System.load(innersoPath);
                    Log.d("l33", "load " + libpath + " success!");
                    passed = true;
                } catch (java.lang.UnsatisfiedLinkError const_err) {
                    // A patched copy that fails to link is only logged; the bundled library is
                    // tried next.
                    Log.d("l33", "load " + libpath + " failed, retry. " + const_err.toString());

                }
            }
            if (!passed) {
                // Maps the name to lib<name>.so in the app's native library directory.
                System.loadLibrary(libname);
            }
        } catch (java.lang.UnsatisfiedLinkError const_err) {
            // Load errors are logged and not rethrown, so a later call to the library's native
            // methods fails with UnsatisfiedLinkError instead.
            Log.e("l33", "load " + libname + " exception: " + const_err.toString());
        } catch (SecurityException security_err) {
            Log.e("l33", "load " + libname + " exception: " + security_err.toString());
        }

    }

    protected static String InnerDir() {
        return MainActivity.getContext().getFilesDir() + "/UnityPatches/lib/";
    }

    private static String getPrimaryABI(){
        String primary_abi = Build.CPU_ABI;
        try
        {
            Context context = MainActivity.getContext();
            PackageManager pm = context.getPackageManager();

            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);

            // If the field cannot be read, the exception is printed and Build.CPU_ABI is kept.
            Field f_primaryCpuAbi = ApplicationInfo.class.getField("primaryCpuAbi");

            primary_abi = (String)f_primaryCpuAbi.get(appInfo);
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return primary_abi;
    }

    /*
    * 获取so路径
    * */
    protected static String MapPath(String libname) {
        String primary_abi = getPrimaryABI();

        String libpath = primary_abi + "/lib" + libname + ".so";

        Log.d("l33", libname + " path : " + libpath);

        return libpath;
    }
}
