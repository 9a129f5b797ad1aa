// Stand-in for the Roam reader SDK's device description.
package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

public class Device {
    private final String name;

    public Device(DeviceType type, CommunicationType communicationType, String name, String address) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
