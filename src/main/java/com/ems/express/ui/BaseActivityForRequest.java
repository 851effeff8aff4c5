package com.ems.express.ui;

import android.app.Activity;

/** A screen that sends requests: {@link #stayThisPage} tells the answers whether it is still in the foreground. */
public class BaseActivityForRequest extends Activity {
    protected boolean stayThisPage;

    @Override
    protected void onResume() {
        super.onResume();
        stayThisPage = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stayThisPage = false;
    }
}
