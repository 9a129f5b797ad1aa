/*
 * Callback asking the listener to show its empty-state view.
 */
package com.milador.communicator;

public interface ScheduleCommunicator {

    void showEmptyView();
}
