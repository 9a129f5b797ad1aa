// Stand-in for the Roam reader SDK's DeviceStatusHandler: receives the reader's connection state.
package com.valnetia.roamreaderunifiedapi.callback;

public interface DeviceStatusHandler {
}
