/*
 * Stand-in for xUtils' LogUtils, which no package registry serves: only the e(String) that the app calls,
 * logging at error level under the calling class's simple name.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        Log.e(caller.substring(caller.lastIndexOf('.') + 1), msg);
    }
}
