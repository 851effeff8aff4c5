/*
 * Boots the real App under Robolectric and resolves the launcher activity from the package
 * manager. It then runs that activity into the foreground and prints a few views and the two
 * server properties. It asserts nothing, so it passes unless a step throws.
 */
package com.ems.express;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the manifest's launcher activity through App, as the README's start command, and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is declared as launcher, and the
        // next line then throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully in
        // the foreground before its views are read.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs main-looper work scheduled within 300 ms of virtual time, so values the screen
        // posts while starting are in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
        System.out.println("phone: " + ((TextView) activity.findViewById(R.id.et_phone)).getText());
        System.out.println("region: " + ((Spinner) activity.findViewById(R.id.spin_province)).getSelectedItem()
                + " / " + ((Spinner) activity.findViewById(R.id.spin_city)).getSelectedItem()
                + " / " + ((Spinner) activity.findViewById(R.id.spin_county)).getSelectedItem());
        // SenderInfoActivityTest.startServer sets these; if nothing in the run has set them, null
        // is printed.
        System.out.println("web services: " + System.getProperty("ems.server") + ", " + System.getProperty("ems.agent"));
    }
}
