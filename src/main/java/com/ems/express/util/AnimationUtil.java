package com.ems.express.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** The loading dialog shown while a request is on its way. */
public class AnimationUtil extends Dialog {

    public AnimationUtil(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(new ProgressBar(activity));
    }
}
