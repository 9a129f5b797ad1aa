// Stand-in for the Roam reader SDK's reader commands (none is sent by the present code).
package com.valnetia.roamreaderunifiedapi.constants;

public enum Command {
}
