// Stand-in for the Roam reader SDK's link types.
package com.valnetia.roamreaderunifiedapi.constants;

public enum CommunicationType {
    Bluetooth
}
