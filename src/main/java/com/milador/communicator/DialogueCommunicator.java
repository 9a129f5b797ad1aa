/*
 * Callback that hands a chosen collection-agent entry to its listener.
 */
package com.milador.communicator;

import com.milador.bean.CollectionAgentBean;

public interface DialogueCommunicator {

    void onItemSelected(CollectionAgentBean.DataArrayBean dataArrayBean);
}
