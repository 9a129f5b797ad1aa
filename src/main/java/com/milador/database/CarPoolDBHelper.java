package com.milador.database;

import android.content.Context;

/**
 * The recorded path of the current car pool trip, kept apart from the ride trip path in a database
 * of its own.
 */
public class CarPoolDBHelper extends DBHelper {

    public CarPoolDBHelper(Context context) {
        super(context, "carpool_trip_path.db");
    }
}
