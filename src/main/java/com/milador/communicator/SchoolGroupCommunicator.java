/*
 * Paired callbacks that report when a group entry is selected and when it is unselected.
 */
package com.milador.communicator;

import com.milador.bean.GroupListBean;

public interface SchoolGroupCommunicator {

    void onGroupSelected(GroupListBean.DataArrayBean dataArrayBean);

    void onGroupUnSelected(GroupListBean.DataArrayBean dataArrayBean);
}
