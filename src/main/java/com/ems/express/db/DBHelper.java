/*
 * Owns the SQLite file express.db at schema version 1. onCreate makes the region and
 * sender_message tables and fills region from a raw resource, one comma-separated line per row.
 * The three region queries share queryRegions, which lists the children of one parent code in code
 * order. Callers pass in the database to use, normally App.db, rather than the helper opening one
 * itself.
 */
package com.ems.express.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ems.express.R;
import com.ems.express.bean.City;
import com.ems.express.bean.PeopleInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The local database: the regions (provinces, cities and counties by administrative code, loaded from
 * res/raw/region.txt) and the saved senders and receivers.
 */
public class DBHelper extends SQLiteOpenHelper {
    private final Context context;

    public DBHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when this file does not exist yet, so changes to
        // the table definitions reach installed copies only through onUpgrade.
        super(context, "express.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the primary key, so a duplicate code in the region file makes its insert throw
        // and aborts onCreate.
        db.execSQL("create table region(code integer primary key, name text, parent integer)");
        // The insert below names no columns, so these fifteen columns and the argument order of
        // insertSenderMessage must change together.
        db.execSQL("create table sender_message(sid text, user_id text, mobile text, type text, name text, phone text,"
                + " prov_code text, city_code text, county_code text, address text, prov text, city text, county text,"
                + " time text, remark text)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.region), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must give code, name and parent in that order; a name containing a
                // comma would split into extra fields. A line with code 4403 and parent 44, for
                // example, makes 4403 a child of 44.
                db.execSQL("insert into region values(?,?,?)", line.split(","));
            }
        } catch (IOException e) {
            // SQLiteOpenHelper wraps onCreate in a transaction, so this exception rolls it back,
            // the version stays unset and the next open runs onCreate again.
            throw new IllegalStateException("region data unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<City> queryProvinceList(SQLiteDatabase db) {
        // Provinces are the regions whose parent is 0.
        return queryRegions(db, "0");
    }

    public List<City> queryCityList(SQLiteDatabase db, String provCode) {
        // Cities and counties use the same lookup: the argument is just the parent column value.
        return queryRegions(db, provCode);
    }

    public List<City> queryCountyList(SQLiteDatabase db, String cityCode) {
        return queryRegions(db, cityCode);
    }

    private List<City> queryRegions(SQLiteDatabase db, String parent) {
        List<City> list = new ArrayList<>();
        // The parent is bound as text but still matches the integer column, because SQLite applies
        // numeric affinity to the bound value. An unknown code gives an empty list, not null.
        try (Cursor cursor = db.rawQuery("select code, name from region where parent = ? order by code",
                new String[]{parent})) {
            while (cursor.moveToNext()) {
                City city = new City();
                city.setCode(cursor.getInt(0));
                city.setName(cursor.getString(1));
                list.add(city);
            }
        }
        return list;
    }

    public void insertSenderMessage(SQLiteDatabase db, String sid, String userId, String mobile, String type,
                                    String name, String phone, String provCode, String cityCode, String countyCode,
                                    String address, String prov, String city, String county, String time,
                                    String remark) {
        // Values bind positionally to all fifteen columns. sid is not unique in the table, so
        // inserting an existing sid adds a second row, and a later update changes both.
        db.execSQL("insert into sender_message values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{sid, userId,
                mobile, type, name, phone, provCode, cityCode, countyCode, address, prov, city, county, time, remark});
    }

    public void updateSenderMessage(SQLiteDatabase db, PeopleInfo info) {
        // Rewrites every column except sid, user_id, mobile, time and remark in the rows whose sid
        // equals info's id.
        db.execSQL("update sender_message set type=?, name=?, phone=?, prov_code=?, city_code=?, county_code=?,"
                + " address=?, prov=?, city=?, county=? where sid=?", new Object[]{info.getType(), info.getName(),
                info.getPhone(), info.getProvCode(), info.getCityCode(), info.getCountyCode(), info.getLocation(),
                info.getProv(), info.getCity(), info.getCounty(), info.getId()});
    }
}
