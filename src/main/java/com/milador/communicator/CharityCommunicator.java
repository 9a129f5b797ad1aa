/*
 * Callbacks for one charity entry: one shows its details, the other selects it.
 */
package com.milador.communicator;

import com.milador.bean.CharityBean;

public interface CharityCommunicator {

    void showDetails(CharityBean.CharityDataBean charityData);

    void onCharitySelected(CharityBean.CharityDataBean charityData);
}
