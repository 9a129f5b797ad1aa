// Stand-in for the Roam reader SDK's base of reader commands. The stand-in reader link sends no
// progress frames, so no frame maps to a progress message.
package com.valnetia.roamreaderunifiedapi.emvreaders;

import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;

abstract class CommandBase {
    ProgressMessage toProgressMessage(String hex) {
        return null;
    }
}
