/*
 * Callback asking its listener to retry an operation.
 */
package com.milador.communicator;

public interface InternetCommunicator {

    void retry();
}
