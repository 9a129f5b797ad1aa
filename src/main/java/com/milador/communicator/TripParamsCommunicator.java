/*
 * Callbacks that set or reset a trip parameter, named by its key.
 */
package com.milador.communicator;

public interface TripParamsCommunicator {

    void setTripParam(String paramKey);

    void resetTripParam(String paramKey);
}
