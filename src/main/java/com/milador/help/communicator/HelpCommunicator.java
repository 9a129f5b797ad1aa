/*
 * Callback through which the help list reports the topic that was tapped.
 */
package com.milador.help.communicator;

import com.milador.bean.HelpData;

public interface HelpCommunicator {
    void showHelpData(HelpData helpData);
}
