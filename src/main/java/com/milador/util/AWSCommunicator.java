/*
 * Callback contract with one success hook and one failure hook, neither carrying data.
 */
package com.milador.util;

public interface AWSCommunicator {
    void onSuccess();
    void onFailure();
}
