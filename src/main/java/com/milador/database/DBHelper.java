/*
 * Callers open the database themselves and pass it to each method, so this helper neither opens
 * nor closes it for reads or writes. The same table layout is used in every file, and a subclass
 * only picks another file name, as CarPoolDBHelper does. Points come back in insertion order
 * because they are ordered by the autoincrement id.
 */
package com.milador.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recorded path of the current trip, one row per location fix. The path is read back as a
 * JSON array of points in recording order: {"lat","lng"}, plus "accuracy" (metres) and
 * "timestamp" (epoch seconds) for getAllLatLongWithAccuracy.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "trip_path";

    public DBHelper(Context context) {
        this(context, "trip_path.db");
    }

    /**
     * Package-private so subclasses in this package can pick their own database file at schema
     * version 1.
     */
    DBHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, accuracy REAL, timestamp TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so every recorded point is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public boolean insertLatLong(double latitude, double longitude, double accuracy, String timestamp, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("accuracy", accuracy);
        values.put("timestamp", timestamp);
        // insert returns -1 when the row could not be written, which becomes false here.
        return db.insert(TABLE, null, values) != -1;
    }

    public String getAllLatLong(SQLiteDatabase db) {
        return readPath(db, false);
    }

    public String getAllLatLongWithAccuracy(SQLiteDatabase db) {
        return readPath(db, true);
    }

    public void deleteAllLatLong(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }

    private String readPath(SQLiteDatabase db, boolean withAccuracy) {
        JSONArray points = new JSONArray();
        // The cursor is closed by try-with-resources even if building the JSON fails.
        try (Cursor cursor = db.query(TABLE, new String[]{"latitude", "longitude", "accuracy", "timestamp"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                JSONObject point = new JSONObject();
                point.put("lat", cursor.getDouble(0));
                point.put("lng", cursor.getDouble(1));
                if (withAccuracy) {
                    point.put("accuracy", cursor.getDouble(2));
                    point.put("timestamp", cursor.getString(3));
                }
                points.put(point);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points.toString();
    }
}
