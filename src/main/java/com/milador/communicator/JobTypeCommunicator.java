/*
 * Reports a job type toggle with the vehicle, a resource ID and the checked state.
 */
package com.milador.communicator;

import com.milador.bean.VehicleDataBean;

public interface JobTypeCommunicator {
    void onJobTypeChanged(VehicleDataBean vehicleData, int resourceID, boolean isChecked);
}
