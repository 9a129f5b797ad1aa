/*
 * Stores each favourite's coordinates as text, matching the string latitude and longitude the
 * beans carry. Callers open and close the database and pass it in, while the helper closes each
 * cursor it opens. Insert and update share toValues, so both write the same nine columns, and
 * reads return beans in insertion order.
 */
package com.milador.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milador.bean.FavoriteAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved favourite pickup places, one row per title.
 */
public class FavoriteAddressDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "favorite_address";
    /**
     * The order here fixes the cursor indexes 0–8 that getAllFavoriteAddress reads from.
     */
    private static final String[] COLUMNS = {"title", "place_id", "description", "latitude", "longitude", "state", "country_code", "country_name", "postal_code"};

    public FavoriteAddressDBHelper(Context context) {
        super(context, "favorite_address.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, place_id TEXT, description TEXT, latitude TEXT, longitude TEXT, state TEXT, country_code TEXT, country_name TEXT, postal_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public boolean insertFavoriteAddress(FavoriteAddressBean bean, SQLiteDatabase db) {
        // Adds a row without checking for an existing title, so the same title can be stored
        // twice. Returns false when insert reports -1.
        return db.insert(TABLE, null, toValues(bean)) != -1;
    }

    /**
     * Replaces the row with the bean's title.
     */
    public boolean updateFavoriteAddress(FavoriteAddressBean bean, SQLiteDatabase db) {
        // Matches rows by title. Every row with that title is overwritten, and false means no row
        // had it; nothing is inserted in that case.
        return db.update(TABLE, toValues(bean), "title = ?", new String[]{bean.getTitle()}) > 0;
    }

    /**
     * Rows come back in insertion order. SearchPickupActivity relies on that order when it maps
     * list positions back to beans.
     */
    public List<FavoriteAddressBean> getAllFavoriteAddress(SQLiteDatabase db) {
        List<FavoriteAddressBean> list = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                FavoriteAddressBean bean = new FavoriteAddressBean();
                bean.setTitle(cursor.getString(0));
                bean.setPlaceId(cursor.getString(1));
                bean.setDescription(cursor.getString(2));
                bean.setLatitude(cursor.getString(3));
                bean.setLongitude(cursor.getString(4));
                bean.setState(cursor.getString(5));
                bean.setCountryCode(cursor.getString(6));
                bean.setCountryName(cursor.getString(7));
                bean.setPostalCode(cursor.getString(8));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * The id column is never written, so an update keeps each row's id and its place in the
     * ordering.
     */
    private ContentValues toValues(FavoriteAddressBean bean) {
        ContentValues values = new ContentValues();
        values.put("title", bean.getTitle());
        values.put("place_id", bean.getPlaceId());
        values.put("description", bean.getDescription());
        values.put("latitude", bean.getLatitude());
        values.put("longitude", bean.getLongitude());
        values.put("state", bean.getState());
        values.put("country_code", bean.getCountryCode());
        values.put("country_name", bean.getCountryName());
        values.put("postal_code", bean.getPostalCode());
        return values;
    }
}
