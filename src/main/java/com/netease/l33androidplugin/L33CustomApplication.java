/*
 * Replaces the process's Instrumentation with a subclass when the application is created. On API
 * 24 and above, that subclass treats exceptions whose text contains DeadSystemException as handled
 * and passes every other exception to the default handling. The swap reflects on ActivityThread,
 * and any failure is only printed, leaving the default Instrumentation in place.
 */
package com.netease.l33androidplugin;

import android.app.Instrumentation;
import android.os.Build;
import android.util.Log;

import com.netease.ntunisdk.application.NtSdkApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class L33CustomApplication extends NtSdkApplication {
    public static class MyInstrumentation extends Instrumentation {
        @Override
        public boolean onException(Object obj, Throwable e) {
            // Build.VERSION_CODES.N is API level 24; on older levels every exception takes the
            // default path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.i("L33CustomApplication","MyInstrumentation  onException "+obj);
                // 拦截DeadSystemException
                if (e.toString().contains("DeadSystemException")) {
                    // Returning true tells the framework the exception was handled, so it is not
                    // rethrown.
                    return true;
                }
            }
            return super.onException(obj, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the parent's setup, so the swap happens once the base application has
        // initialised.
        setMyInstrumentation();
    }

    private void setMyInstrumentation() {
        try {
            MyInstrumentation myInstrumentation = new MyInstrumentation();
            //1）先取得ActivityThread类
            Class activityThreadClz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClz.getDeclaredMethod("currentActivityThread");
            //2）取出ActivityThread
            Object activityThread = currentActivityThread.invoke(null);
            //3）将其中的mInstrumentation对象替换为我们重写的对象
            Field field = activityThread.getClass().getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            // The field is set to a fresh instance; no state is carried over from the
            // Instrumentation it replaces.
            field.set(activityThread, myInstrumentation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public L33CustomApplication() {
        super();
    }


}
