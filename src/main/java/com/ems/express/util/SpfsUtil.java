/*
 * Reads the default shared preferences through App.getInstance, so App.onCreate must have run
 * first.
 */
package com.ems.express.util;

import android.preference.PreferenceManager;

import com.ems.express.App;

public class SpfsUtil {

    /** The signed-in user's phone, "" when none. */
    public static String loadPhone() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString("phone", "");
    }
}
