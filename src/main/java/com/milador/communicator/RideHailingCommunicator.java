/*
 * Callback asking the listener to end a trip, given a title and a data string.
 */
package com.milador.communicator;

public interface RideHailingCommunicator {

    void endTrip(String title, String data);
}
