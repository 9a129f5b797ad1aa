/*
 * Exercises each local SQLite helper against Robolectric's application context. Rows are written
 * through the helper's insert methods on a writable database and read back through its getters.
 * They are then updated or deleted and read again. The country test instead opens the database
 * Databasehelper prepares and reads its country list.
 */
package com.milador.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milador.bean.FavoriteAddressBean;
import com.milador.bean.TripParameterBean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local tables store and read back what the screens put in them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void tripPathIsKeptInOrderAndCleared() throws Exception {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The two points come back as a JSON array in insertion order: index 1 is the second
        // point, latitude -23.56. Only the accuracy variant carries the 12 given as the third
        // argument.
        helper.insertLatLong(-23.55, -46.63, 5, "1000", db);
        helper.insertLatLong(-23.56, -46.64, 12, "2000", db);
        JSONArray path = new JSONArray(helper.getAllLatLong(db));
        assertEquals(2, path.length());
        assertEquals(-23.56, path.getJSONObject(1).getDouble("lat"), 1e-9);
        JSONArray withAccuracy = new JSONArray(helper.getAllLatLongWithAccuracy(db));
        assertEquals(12, withAccuracy.getJSONObject(1).getDouble("accuracy"), 1e-9);
        // After the delete the getter still returns valid JSON: an empty array.
        helper.deleteAllLatLong(db);
        assertEquals(0, new JSONArray(helper.getAllLatLong(db)).length());
    }

    @Test
    public void favouriteAddressIsUpdatedByTitle() {
        FavoriteAddressDBHelper helper = new FavoriteAddressDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        FavoriteAddressBean home = new FavoriteAddressBean();
        home.setTitle("Home");
        home.setLatitude("-23.55");
        home.setLongitude("-46.63");
        assertTrue(helper.insertFavoriteAddress(home, db));
        // Updating the same bean with the same title must change the stored row rather than add
        // one, so a single row with the new latitude is read back.
        home.setLatitude("-23.60");
        assertTrue(helper.updateFavoriteAddress(home, db));
        List<FavoriteAddressBean> all = helper.getAllFavoriteAddress(db);
        assertEquals(1, all.size());
        assertEquals("-23.60", all.get(0).getLatitude());
    }

    @Test
    public void tripParametersAreReplacedAsAWhole() {
        TripParameterDBHelper helper = new TripParameterDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertTripParameter("pet", "Pet friendly", "1", db);
        helper.insertTripParameter("box", "Carry a box", "0", db);
        List<TripParameterBean> all = helper.getAllTripParameter(db);
        assertEquals(2, all.size());
        // One delete clears every parameter, so a new set replaces the old one as a whole.
        helper.deleteAllTripParameter(db);
        assertEquals(0, helper.getAllTripParameter(db).size());
    }

    @Test
    public void countryTableIsFilledFromTheAsset() {
        Databasehelper helper = new Databasehelper(RuntimeEnvironment.getApplication());
        helper.openDataBase();
        boolean brazil = false;
        // try-with-resources closes the cursor. The flag is taken from the row named Brazil, which
        // must give "+55" as its calling code.
        try (Cursor cursor = helper.getCountryList()) {
            assertTrue(cursor.getCount() > 10);
            while (cursor.moveToNext()) {
                if ("Brazil".equals(cursor.getString(cursor.getColumnIndexOrThrow("country_name")))) {
                    brazil = "+55".equals(cursor.getString(cursor.getColumnIndexOrThrow("country_calling")));
                }
            }
        }
        assertTrue(brazil);
        helper.close();
    }
}
