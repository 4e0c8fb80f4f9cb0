/*
 * Application subclass holding one static flag, testMode, which starts false.
 */
package com.plmaster.wallpaper;

import android.app.Application;

public class MyAplication extends Application {

    public static boolean testMode = false;
}
