// Stand-in for the Roam reader SDK's progress messages.
package com.valnetia.roamreaderunifiedapi.constants;

public enum ProgressMessage {
    DeviceBusy
}
