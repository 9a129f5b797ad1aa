/*
 * Callback that receives the error text of a failed request.
 */
package com.milador.api;

public interface OnTaskFailure {
    void onFailure(String error);
}
