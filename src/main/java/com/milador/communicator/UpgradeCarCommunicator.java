/*
 * Two callbacks, each passing one car upgrade entry to the listener.
 */
package com.milador.communicator;

import com.milador.bean.CarUpgradeData;

public interface UpgradeCarCommunicator {

    void onCarSelected(CarUpgradeData.DataBean dataBean);

    void onSelectedCar(CarUpgradeData.DataBean dataBean);
}
