package com.netease.ntunisdk.application;

import android.app.Application;

/**
 * Stand-in for the UniSDK's application class.
 */
public class NtSdkApplication extends Application {
}
