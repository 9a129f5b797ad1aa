package com.milador.carpool;

/**
 * The drop-off search of CarPoolLocation: as SearchPickupActivity, but stores the drop-off keys
 * and returns result 10.
 */
public class SearchDropOffActivity extends SearchPickupActivity {
    @Override
    protected boolean isDropOff() {
        return true;
    }
}
