// Stand-in for the Roam reader SDK's reader models.
package com.valnetia.roamreaderunifiedapi.constants;

public enum DeviceType {
    RP450c
}
