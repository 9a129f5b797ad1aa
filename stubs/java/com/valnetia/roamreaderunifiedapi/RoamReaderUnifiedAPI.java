// Stand-in for the Roam reader SDK's entry point: one device manager per reader type.
package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

import java.util.EnumMap;
import java.util.Map;

public class RoamReaderUnifiedAPI {
    private static final Map<DeviceType, DeviceManager> MANAGERS = new EnumMap<>(DeviceType.class);

    public static synchronized DeviceManager getDeviceManager(DeviceType type) {
        if (!MANAGERS.containsKey(type)) MANAGERS.put(type, new DeviceManager());
        return MANAGERS.get(type);
    }
}
