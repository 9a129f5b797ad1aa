/*
 * Callback asking the listener to delete the card at a given position.
 */
package com.milador.communicator;

public interface CardCommunicator {
    void deleteCard(int position);
}
