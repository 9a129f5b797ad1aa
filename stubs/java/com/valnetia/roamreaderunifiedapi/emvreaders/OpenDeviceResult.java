// Stand-in for the Roam reader SDK's outcome of opening a Landi reader.
package com.valnetia.roamreaderunifiedapi.emvreaders;

enum OpenDeviceResult {
    OPEN_DEVICE_SUCCESS, OPEN_DEVICE_FAILED
}
