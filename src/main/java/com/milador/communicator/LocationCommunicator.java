/*
 * Callback that passes a new Location to its listener.
 */
package com.milador.communicator;

import android.location.Location;

public interface LocationCommunicator {
    void onLocationUpdate(Location location);
}
