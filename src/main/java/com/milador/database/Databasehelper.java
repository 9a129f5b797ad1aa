/*
 * Ordering matters here: openDataBase must run before getCountryList, or the cursor comes back
 * empty. The fill happens inside a transaction, so a failed read of the asset or bad JSON leaves
 * the table empty. The next openDataBase call then tries again. Once any rows exist, later calls
 * return without reading the asset.
 */
package com.milador.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Country table for the calling code pickers, filled once from the asset countryList.json
 * (array of {"name", "dial_code" like "+55", "code" ISO like "BR"}). country_code holds the dial
 * code without "+", country_calling the dial code as shown.
 */
public class Databasehelper extends SQLiteOpenHelper {
    private static final String TABLE = "country";
    private final Context context;

    public Databasehelper(Context context) {
        super(context, "country.db", null, 1);
        // The application context is kept for asset access, so the helper does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (country_name TEXT, country_code TEXT, country_calling TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void openDataBase() {
        SQLiteDatabase db = getWritableDatabase();
        // Any existing row counts as already filled. The asset is read only while the table is
        // empty.
        if (DatabaseUtils.queryNumEntries(db, TABLE) > 0) {
            return;
        }
        db.beginTransaction();
        try {
            JSONArray countries = new JSONArray(readAsset("countryList.json"));
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                String dialCode = country.getString("dial_code");
                ContentValues values = new ContentValues();
                values.put("country_name", country.getString("name"));
                // A leading plus is stripped, so "+55" is stored as 55 in country_code and as
                // "+55" in country_calling.
                values.put("country_code", dialCode.startsWith("+") ? dialCode.substring(1) : dialCode);
                values.put("country_calling", dialCode);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // Without setTransactionSuccessful, ending the transaction rolls back every insert
            // made so far.
            db.endTransaction();
        }
    }

    public Cursor getCountryList() {
        // Sorted by country name. The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(TABLE, new String[]{"country_name", "country_code", "country_calling"},
                null, null, null, null, "country_name");
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the asset in 4 KB chunks until read returns -1, then decodes the whole byte
            // buffer as UTF-8 in one go. This way a multi-byte character split across two chunks
            // is still decoded correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
