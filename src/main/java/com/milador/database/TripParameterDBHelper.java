/*
 * Stores trip parameters as text rows in a single SQLite table and reads them back as
 * TripParameterBean objects. The insert, read and delete methods take a SQLiteDatabase from the
 * caller instead of opening one, so the caller picks readable or writable access and closes it.
 * Nothing prevents two rows with the same parameter_key, so replacing a stored set means calling
 * deleteAllTripParameter before inserting the new rows.
 */
package com.milador.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milador.bean.TripParameterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's trip parameters (key, label, "1"/"0" enabled) as last received from the server,
 * read back in the order they were saved.
 */
public class TripParameterDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "trip_parameter";

    public TripParameterDBHelper(Context context) {
        super(context, "trip_parameter.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, parameter_key TEXT, parameter_label TEXT, is_enabled TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards the stored parameters instead of migrating them; they are
        // rebuilt empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertTripParameter(String parameterKey, String parameterLabel, String isEnabled, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("parameter_key", parameterKey);
        values.put("parameter_label", parameterLabel);
        // is_enabled is kept as text, so a caller that tests it must compare strings such as "1"
        // and not a boolean.
        values.put("is_enabled", isEnabled);
        db.insert(TABLE, null, values);
    }

    public List<TripParameterBean> getAllTripParameter(SQLiteDatabase db) {
        List<TripParameterBean> list = new ArrayList<>();
        // Ordering by the auto-increment id returns rows in the order they were inserted;
        // try-with-resources closes the cursor on every exit, and an empty table gives an empty
        // list, never null.
        try (Cursor cursor = db.query(TABLE, new String[]{"parameter_key", "parameter_label", "is_enabled"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                TripParameterBean bean = new TripParameterBean();
                // Column indexes 0 to 2 follow the projection array above, not the table's column
                // order, so the two must change together.
                bean.setParameterKey(cursor.getString(0));
                bean.setParameterLabel(cursor.getString(1));
                bean.setIsEnabled(cursor.getString(2));
                list.add(bean);
            }
        }
        return list;
    }

    public void deleteAllTripParameter(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }
}
