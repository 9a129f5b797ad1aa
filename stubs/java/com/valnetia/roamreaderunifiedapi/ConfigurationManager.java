// Stand-in for the Roam reader SDK's configuration manager: chooses the device to work with
// (see DeviceManager: no reader link exists here).
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.data.Device;

public class ConfigurationManager {
    public void activateDevice(Device device) {
    }
}
