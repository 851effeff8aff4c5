/*
 * Builds the app-wide state once at start-up and keeps it in static fields, which stay null until
 * onCreate runs. The state is the database helper, one writable database (opening it the first
 * time creates the tables and region rows) and a Volley request queue.
 */
package com.ems.express;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ems.express.db.DBHelper;

public class App extends Application {
    public static DBHelper dbHelper;
    public static SQLiteDatabase db;
    private static App instance;
    private static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();
        queue = Volley.newRequestQueue(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static RequestQueue getQueue() {
        return queue;
    }
}
