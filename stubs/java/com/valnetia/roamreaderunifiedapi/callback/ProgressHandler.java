// Stand-in for the Roam reader SDK's ProgressHandler: receives reader progress messages.
package com.valnetia.roamreaderunifiedapi.callback;

public interface ProgressHandler {
}
