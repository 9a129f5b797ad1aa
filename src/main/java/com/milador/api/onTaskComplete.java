/*
 * Callback that receives a response body, or null on failure.
 */
package com.milador.api;

public interface onTaskComplete {
    void onComplete(String result);
}
