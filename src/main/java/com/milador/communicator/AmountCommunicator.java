/*
 * Callback that passes a chosen outstanding-amount entry to its listener.
 */
package com.milador.communicator;

import com.milador.bean.OutStandingAmountBean;

public interface AmountCommunicator {

    void onItemSelected(OutStandingAmountBean.OutStandingArrayBean outStandingArrayBean);
}
