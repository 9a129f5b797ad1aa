/*
 * Keeps a SQLite database with one table of points (latitude, longitude, address), each keyed by
 * an auto-increment id. Any version upgrade drops and recreates the table, losing its rows.
 * deleteAllLatLong empties the table through a handle the caller opens and owns.
 */
package com.milador.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The extra stops of the current trip. Only cleared by the app when a trip ends.
 */
public class MultipleDestinationDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "multiple_destination";

    public MultipleDestinationDBHelper(Context context) {
        super(context, "multiple_destination.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void deleteAllLatLong(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }
}
